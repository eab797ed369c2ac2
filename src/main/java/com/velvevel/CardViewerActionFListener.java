/*
 * Sends each click to the viewer's static handleActionButton with the fixed id
 * ViewIds.cardViewerActionF; the clicked view is not passed on.
 */
package com.velvevel;

import android.view.View;

final class CardViewerActionFListener implements View.OnClickListener {
   final Activity_DataCardViewer viewer;

   CardViewerActionFListener(Activity_DataCardViewer viewer) {
      this.viewer = viewer;
   }

   public final void onClick(View view) {
      Activity_DataCardViewer.handleActionButton(this.viewer, ViewIds.cardViewerActionF);
   }
}
