/*
 * Operations screen button that hands the vault to sendBackupByEmail in
 * Activity_SelectOperationOnUserData.
 */
package com.velvevel;

import android.view.View;

final class OperationEmailClickListener implements View.OnClickListener{
	final Activity_SelectOperationOnUserData activity;

	OperationEmailClickListener(Activity_SelectOperationOnUserData context){
		activity = context;
	}

	@Override
	public final void onClick(View arg0) {
		// The flag is checked per click, so settings changes take effect immediately.
		if (((PersistentStorage)activity.getApplicationContext()).isVibrationEnabled()){
			AppUtils.vibrateShort(activity.getApplicationContext());
		}
		// Sends the vault by e-mail after a short vibration, if vibration is enabled.
		Activity_SelectOperationOnUserData.sendBackupByEmail(activity);
	}
}
