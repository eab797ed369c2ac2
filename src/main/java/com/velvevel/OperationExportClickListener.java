/*
 * Operations screen button that opens the export to files through the static openExportToFiles
 * method.
 */
package com.velvevel;

import android.view.View;

final class OperationExportClickListener implements View.OnClickListener{
	final Activity_SelectOperationOnUserData activity;

	OperationExportClickListener(Activity_SelectOperationOnUserData context){
		activity = context;
	}

	@Override
	public final void onClick(View arg0) {
		// Vibration is looked up on each click rather than cached in this listener.
		if (((PersistentStorage)activity.getApplicationContext()).isVibrationEnabled()){
			AppUtils.vibrateShort(activity.getApplicationContext());
		}
		// Starts the export after a short vibration, if vibration is enabled in settings.
		Activity_SelectOperationOnUserData.openExportToFiles(activity);
	}
}
