/*
 * Operations screen button that starts choosing a new master password through
 * Activity_SelectOperationOnUserData.requestNewMasterPassword.
 */
package com.velvevel;

import android.view.View;

final class OperationChangePasswordClickListener implements View.OnClickListener{
	final Activity_SelectOperationOnUserData activity;

	OperationChangePasswordClickListener(Activity_SelectOperationOnUserData context){
		activity = context;
	}

	@Override
	public final void onClick(View arg0) {
		// The vibration flag is read from storage on every click rather than once at construction.
		if (((PersistentStorage)activity.getApplicationContext()).isVibrationEnabled()){
			AppUtils.vibrateShort(activity.getApplicationContext());
		}
		// Starts the password reset after a short vibration, if vibration is enabled in settings.
		Activity_SelectOperationOnUserData.requestNewMasterPassword(activity);
	}
}
