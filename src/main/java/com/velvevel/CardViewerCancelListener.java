package com.velvevel;

import android.content.DialogInterface;

final class CardViewerCancelListener implements DialogInterface.OnClickListener {
   final Activity_DataCardViewer viewer;

   CardViewerCancelListener(Activity_DataCardViewer viewer) {
      this.viewer = viewer;
   }

   /**
    * Only closes the dialog; no card state changes.
    */
   public final void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
