/*
 * Operations screen button that creates a manual backup through the static createBackup method of
 * Activity_SelectOperationOnUserData.
 */
package com.velvevel;

import android.view.View;

final class OperationBackupClickListener implements View.OnClickListener{
	final Activity_SelectOperationOnUserData activity;

	OperationBackupClickListener(Activity_SelectOperationOnUserData context){
		activity = context;
	}

	@Override
	public final void onClick(View arg0) {
		// The setting is read on every click, so a change applies without reopening the screen.
		if (((PersistentStorage)activity.getApplicationContext()).isVibrationEnabled()){
			AppUtils.vibrateShort(activity.getApplicationContext());
		}
		// Creates a manual backup after a short vibration, if vibration is enabled in settings.
		Activity_SelectOperationOnUserData.createBackup(activity);
	}
}
