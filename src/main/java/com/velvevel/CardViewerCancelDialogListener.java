package com.velvevel;

import android.content.DialogInterface;

final class CardViewerCancelDialogListener implements DialogInterface.OnClickListener {
   final Activity_DataCardViewer viewer;

   CardViewerCancelDialogListener(Activity_DataCardViewer viewer) {
      this.viewer = viewer;
   }

   /**
    * Cancels the dialog; the card is left unchanged.
    */
   public final void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
