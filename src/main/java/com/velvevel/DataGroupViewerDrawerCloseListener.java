/*
 * Gives a short vibration when the data group viewer's sliding drawer closes, if vibration is
 * enabled in PersistentStorage.
 */
package com.velvevel;

import android.widget.SlidingDrawer;

final class DataGroupViewerDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
	final Activity_DataGroupViewer viewer;

	DataGroupViewerDrawerCloseListener(final Activity_DataGroupViewer viewer) {
		this.viewer = viewer;
	}

	final public void onDrawerClosed() {
		if (((PersistentStorage) viewer.getApplicationContext()).isVibrationEnabled()) {
			AppUtils.vibrateShort(viewer.getApplicationContext());
		}
	}
}
