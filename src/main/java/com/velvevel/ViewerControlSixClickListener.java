/*
 * Forwards clicks on its view to the viewer's performControlClick with ViewIds.viewerControlSix,
 * so the activity handles that control.
 */
package com.velvevel;

import android.view.View;

final class ViewerControlSixClickListener implements View.OnClickListener {
	final Activity_DataGroupViewer viewer;

	ViewerControlSixClickListener(final Activity_DataGroupViewer viewer) {
		this.viewer = viewer;
	}

	final public void onClick(final View v) {
		viewer.performControlClick(ViewIds.viewerControlSix);
	}
}
