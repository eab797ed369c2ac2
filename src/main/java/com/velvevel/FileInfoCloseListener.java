/*
 * Close button handler for a dialog on the card viewer; cancel also runs any cancel listener on
 * that dialog.
 */
package com.velvevel;

import android.content.DialogInterface;

final class FileInfoCloseListener implements DialogInterface.OnClickListener {
   final Activity_DataCardViewer viewer;

   FileInfoCloseListener(Activity_DataCardViewer viewer) {
      this.viewer = viewer;
   }

   /**
    * Cancels the dialog and leaves the card as it is.
    */
   public final void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
