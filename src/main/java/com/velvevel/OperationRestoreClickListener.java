/*
 * Operations screen button that opens the restore-from-backup screen through the static
 * openRestoreFromBackup method.
 */
package com.velvevel;

import android.view.View;

final class OperationRestoreClickListener implements View.OnClickListener{
	final Activity_SelectOperationOnUserData activity;

	OperationRestoreClickListener(Activity_SelectOperationOnUserData context){
		activity = context;
	}

	@Override
	public final void onClick(View arg0) {
		// The preference is checked on each click, not once when the listener is created.
		if (((PersistentStorage)activity.getApplicationContext()).isVibrationEnabled()){
			AppUtils.vibrateShort(activity.getApplicationContext());
		}
		// Opens the restore screen after a short vibration, if vibration is enabled in settings.
		Activity_SelectOperationOnUserData.openRestoreFromBackup(activity);
	}
}
