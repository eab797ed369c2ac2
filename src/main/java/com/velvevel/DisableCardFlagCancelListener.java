/*
 * Dialog button handler on the card viewer; whatever button index arrives, its only effect is
 * cancelling that dialog, which also runs any cancel listener.
 */
package com.velvevel;

import android.content.DialogInterface;

final class DisableCardFlagCancelListener implements DialogInterface.OnClickListener {
   final Activity_DataCardViewer viewer;

   DisableCardFlagCancelListener(Activity_DataCardViewer viewer) {
      this.viewer = viewer;
   }

   /**
    * Cancels the dialog; the card is left unchanged.
    */
   public final void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
