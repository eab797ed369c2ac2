/*
 * Gives a short vibration when the data group selector's sliding drawer opens, but only if
 * vibration is enabled in PersistentStorage.
 */
package com.velvevel;

import android.widget.SlidingDrawer;

final class DataGroupSelectorDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	final Activity_DataGroupSelector selector;

	DataGroupSelectorDrawerOpenListener(final Activity_DataGroupSelector selector) {
		this.selector = selector;
	}

	final public void onDrawerOpened() {
		if (((PersistentStorage) selector.getApplicationContext()).isVibrationEnabled()) {
			AppUtils.vibrateShort(selector.getApplicationContext());
		}
	}
}
