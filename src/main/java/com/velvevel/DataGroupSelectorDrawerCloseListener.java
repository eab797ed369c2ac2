/*
 * Gives a short vibration when the data group selector's sliding drawer closes, but only if
 * vibration is enabled in PersistentStorage.
 */
package com.velvevel;

import android.widget.SlidingDrawer;

final class DataGroupSelectorDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
	final Activity_DataGroupSelector selector;

	DataGroupSelectorDrawerCloseListener(final Activity_DataGroupSelector selector) {
		this.selector = selector;
	}

	final public void onDrawerClosed() {
		if (((PersistentStorage) selector.getApplicationContext()).isVibrationEnabled()) {
			AppUtils.vibrateShort(selector.getApplicationContext());
		}
	}
}
