/*
 * Gives a short vibration when the data group viewer's sliding drawer opens, if vibration is
 * enabled in PersistentStorage.
 */
package com.velvevel;

import android.widget.SlidingDrawer;

final class DataGroupViewerDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	final Activity_DataGroupViewer viewer;

	DataGroupViewerDrawerOpenListener(final Activity_DataGroupViewer viewer) {
		this.viewer = viewer;
	}

	final public void onDrawerOpened() {
		if (((PersistentStorage) viewer.getApplicationContext()).isVibrationEnabled()) {
			AppUtils.vibrateShort(viewer.getApplicationContext());
		}
	}
}
