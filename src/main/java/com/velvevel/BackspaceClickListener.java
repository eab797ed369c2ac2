/*
 * Handles the keypad's backspace key: after a short vibration when enabled, it removes the last
 * character from the password input found through the adapter's activity.
 */
package com.velvevel;

import android.view.View;
import android.widget.EditText;

final class BackspaceClickListener implements View.OnClickListener{
	final KeypadPagerAdapter adapter;

	BackspaceClickListener(KeypadPagerAdapter padapter){
		adapter = padapter;
	}

	@Override
	public final void onClick(View arg0) {
		if (((PersistentStorage)adapter.activity.getApplicationContext()).isVibrationEnabled()){
			AppUtils.vibrateShort(adapter.activity.getApplicationContext());
		}
		EditText edit = (EditText)adapter.activity.findViewById(ViewIds.passwordInput);
		CharSequence sequence = edit.getText();
		// An empty field is left as it is, so subSequence never gets a negative end.
		if (sequence.length() > 0){
			edit.setText(sequence.subSequence(0,sequence.length() - 1));
		}
	}
}
