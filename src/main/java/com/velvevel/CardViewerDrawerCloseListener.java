/*
 * Gives a short vibration when the card viewer's sliding drawer closes, but only if vibration is
 * enabled in the application's PersistentStorage; nothing else changes.
 */
package com.velvevel;

import android.widget.SlidingDrawer;

final class CardViewerDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
   final Activity_DataCardViewer viewer;

   CardViewerDrawerCloseListener(Activity_DataCardViewer viewer) {
      this.viewer = viewer;
   }

   public final void onDrawerClosed() {
      if(((PersistentStorage)this.viewer.getApplicationContext()).isVibrationEnabled()) {
         AppUtils.vibrateShort(this.viewer.getApplicationContext());
      }

   }
}
