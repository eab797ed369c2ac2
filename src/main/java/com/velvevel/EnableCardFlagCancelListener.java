/*
 * Dialog button handler on the card viewer whose only action is cancel, so any cancel listener
 * runs and the flag stays as it was.
 */
package com.velvevel;

import android.content.DialogInterface;

final class EnableCardFlagCancelListener implements DialogInterface.OnClickListener {
   final Activity_DataCardViewer viewer;

   EnableCardFlagCancelListener(Activity_DataCardViewer viewer) {
      this.viewer = viewer;
   }

   /**
    * Only closes the dialog; no card state changes.
    */
   public final void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
