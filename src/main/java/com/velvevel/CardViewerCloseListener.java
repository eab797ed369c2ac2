/*
 * On click, gives a short vibration when the PersistentStorage setting allows it, then finishes
 * the viewer activity. The vibration is started before finish is called.
 */
package com.velvevel;

import android.view.View;

final class CardViewerCloseListener implements View.OnClickListener {
   final Activity_DataCardViewer viewer;

   CardViewerCloseListener(Activity_DataCardViewer viewer) {
      this.viewer = viewer;
   }

   public final void onClick(View view) {
      if(((PersistentStorage)this.viewer.getApplicationContext()).isVibrationEnabled()) {
         AppUtils.vibrateShort(this.viewer.getApplicationContext());
      }

      this.viewer.finish();
   }
}
