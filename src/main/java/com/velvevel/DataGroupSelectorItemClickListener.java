/*
 * Turns a tap on a data group selector row into the activity result: the tapped position goes back
 * as the "DataGroupIndex" extra with RESULT_OK, and the selector closes.
 */
package com.velvevel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class DataGroupSelectorItemClickListener implements AdapterView.OnItemClickListener {
	final Activity_DataGroupSelector selector;

	DataGroupSelectorItemClickListener(final Activity_DataGroupSelector selector) {
		this.selector = selector;
	}

	@Override
	final public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		if (((PersistentStorage) selector.getApplicationContext()).isVibrationEnabled()) {
			AppUtils.vibrateShort(selector.getApplicationContext());
		}
		final Intent data = new Intent();
		// The raw list position is returned, so the caller must index a list in the same order the
		// selector displayed.
		data.putExtra("DataGroupIndex", position);
		selector.setResult(Activity_DataGroupSelector.RESULT_OK, data);
		selector.finish();
	}
}
