/*
 * Appends the pressed key button's label to the password input, after a short vibration when
 * enabled.
 */
package com.velvevel;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class KeyClickListener implements View.OnClickListener{
	final KeypadPagerAdapter adapter;

	KeyClickListener(KeypadPagerAdapter padapter){
		adapter = padapter;
	}

	@Override
	public final void onClick(View arg0) {
		if (((PersistentStorage)adapter.activity.getApplicationContext()).isVibrationEnabled()){
			AppUtils.vibrateShort(adapter.activity.getApplicationContext());
		}
		// The clicked view must be a Button, since its text is the character typed.
		Button b = (Button)arg0;
		EditText edit = (EditText)adapter.activity.findViewById(ViewIds.passwordInput);
		edit.append(b.getText());
	}
}
