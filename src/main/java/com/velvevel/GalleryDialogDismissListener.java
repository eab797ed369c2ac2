/*
 * Removes dialog 1 from the gallery browser on click, so a later showDialog with that id builds a
 * fresh dialog.
 */
package com.velvevel;

import android.content.DialogInterface;

final class GalleryDialogDismissListener implements DialogInterface.OnClickListener {
   final Activity_CustomImagesGalleryBrowser browser;

   GalleryDialogDismissListener(Activity_CustomImagesGalleryBrowser browser) {
      this.browser = browser;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.browser.removeDialog(1);
   }
}
