/*
 * Handler for the save menu item, with the same steps as SaveButtonListener. It gives a short
 * vibration if enabled, then SaveDataCardListener saves and adds its long vibration.
 */
package com.velvevel;

import android.view.View;

final class SaveMenuListener implements View.OnClickListener {

	final Activity_DataCardEditor editor;

	SaveMenuListener(Activity_DataCardEditor activity) {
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
