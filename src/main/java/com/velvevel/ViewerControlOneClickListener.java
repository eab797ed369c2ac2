/*
 * Forwards clicks on its view to the viewer's performControlClick with ViewIds.viewerControlOne,
 * so the activity handles that control.
 */
package com.velvevel;

import android.view.View;

final class ViewerControlOneClickListener implements View.OnClickListener {
	final Activity_DataGroupViewer viewer;

	ViewerControlOneClickListener(final Activity_DataGroupViewer viewer) {
		this.viewer = viewer;
	}

	final public void onClick(final View v) {
		viewer.performControlClick(ViewIds.viewerControlOne);
	}
}
