package com.velvevel;

import android.view.View;

/**
 * Vibrates only when vibration is enabled, then hands the decoded field index to the editor.
 */
final class FieldActionClickListener implements View.OnClickListener {

	final Activity_DataCardEditor editor;

	FieldActionClickListener(Activity_DataCardEditor activity) {
		editor = activity;
	}

	@Override
	public final void onClick(View view) {
		if(((PersistentStorage)editor.getApplicationContext()).isVibrationEnabled()) {
			AppUtils.vibrateShort(editor.getApplicationContext());
		}
		// view ids of field buttons are offset by 1000 from the field index
		Activity_DataCardEditor.openPasswordGenerator(editor, view.getId() - 1000);
	}
}
