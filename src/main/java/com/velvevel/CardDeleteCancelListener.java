/*
 * Cancels the dialog it is attached to when its button is clicked, leaving the card and the viewer
 * untouched.
 */
package com.velvevel;

import android.content.DialogInterface;

final class CardDeleteCancelListener implements DialogInterface.OnClickListener {
   final Activity_DataCardViewer viewer;

   CardDeleteCancelListener(Activity_DataCardViewer viewer) {
      this.viewer = viewer;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
