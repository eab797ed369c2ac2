/*
 * Operations screen button that opens the print preparation screen through openPrepareForPrint.
 */
package com.velvevel;

import android.view.View;

final class OperationPrintClickListener implements View.OnClickListener{
	final Activity_SelectOperationOnUserData activity;

	OperationPrintClickListener(Activity_SelectOperationOnUserData context){
		activity = context;
	}

	@Override
	public final void onClick(View arg0) {
		// The setting comes from storage at click time, so it follows the current preference.
		if (((PersistentStorage)activity.getApplicationContext()).isVibrationEnabled()){
			AppUtils.vibrateShort(activity.getApplicationContext());
		}
		// Opens the print report screen after a short vibration, if vibration is enabled.
		Activity_SelectOperationOnUserData.openPrepareForPrint(activity);
	}
}
