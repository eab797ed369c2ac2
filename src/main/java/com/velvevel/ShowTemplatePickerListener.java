/*
 * Card editor button that opens template selection through dialog 3 of Activity_DataCardEditor.
 */
package com.velvevel;

import android.view.View;

final class ShowTemplatePickerListener implements View.OnClickListener {

	final Activity_DataCardEditor editor;

	ShowTemplatePickerListener(Activity_DataCardEditor activity) {
		editor = activity;
	}

	@Override
	public final void onClick(View view) {
		// The vibration preference is read from storage on every tap.
		if(((PersistentStorage)editor.getApplicationContext()).isVibrationEnabled()) {
			AppUtils.vibrateShort(editor.getApplicationContext());
		}
		// Shows dialog 3 rather than acting directly. The vibration before it is optional.
		editor.showDialog(3);
	}
}
