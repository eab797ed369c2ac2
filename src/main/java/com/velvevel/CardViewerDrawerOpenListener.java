/*
 * Gives a short vibration when the card viewer's sliding drawer opens, but only if vibration is
 * enabled in the application's PersistentStorage; nothing else changes.
 */
package com.velvevel;

import android.widget.SlidingDrawer;

final class CardViewerDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
   final Activity_DataCardViewer viewer;

   CardViewerDrawerOpenListener(Activity_DataCardViewer viewer) {
      this.viewer = viewer;
   }

   public final void onDrawerOpened() {
      if(((PersistentStorage)this.viewer.getApplicationContext()).isVibrationEnabled()) {
         AppUtils.vibrateShort(this.viewer.getApplicationContext());
      }

   }
}
