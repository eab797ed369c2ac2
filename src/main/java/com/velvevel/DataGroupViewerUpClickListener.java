/*
 * Handler for the group viewer's up control: it moves navigation one level toward the root and
 * redraws the list.
 */
package com.velvevel;

import android.view.View;

final class DataGroupViewerUpClickListener implements View.OnClickListener {
	final Activity_DataGroupViewer viewer;

	DataGroupViewerUpClickListener(final Activity_DataGroupViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Does nothing at the root, where there is no parent to return to; vibration fires only when a
	 * pop happens.
	 */
	final public void onClick(final View v) {
		if (!((PersistentStorage) viewer.getApplicationContext()).isAtRootLevel()) {
			if (((PersistentStorage) viewer.getApplicationContext()).isVibrationEnabled()) {
				AppUtils.vibrateShort(viewer.getApplicationContext());
			}
			// Return navigation focus back to parent data group
			((PersistentStorage) viewer.getApplicationContext()).popNavigation();
			// refreshList must follow popNavigation so that the shown list matches the new level;
			// without it the child group would stay on screen.
			viewer.refreshList();
		}
	}
}
