/*
 * Save button handler: gives a short vibration when enabled, then delegates to
 * SaveDataCardListener, which adds its own long vibration.
 */
package com.velvevel;

import android.view.View;

final class SaveButtonListener implements View.OnClickListener {

	final Activity_DataCardEditor editor;

	SaveButtonListener(Activity_DataCardEditor activity) {
		editor = activity;
	}

	@Override
	public final void onClick(View view) {
		if(((PersistentStorage)editor.getApplicationContext()).isVibrationEnabled()) {
			AppUtils.vibrateShort(editor.getApplicationContext());
		}
		new SaveDataCardListener(editor).onClick(view);
	}
}
