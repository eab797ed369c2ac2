/*
 * Operations screen button that opens the remove-passwords confirmation; the removal itself
 * happens only after that dialog.
 */
package com.velvevel;

import android.view.View;

final class OperationRemovePasswordsClickListener implements View.OnClickListener{
	
	final Activity_SelectOperationOnUserData activity;

	OperationRemovePasswordsClickListener(Activity_SelectOperationOnUserData context){
		activity = context;
	}

	@Override
	public final void onClick(View arg0) {
		// The vibration preference is read on every click, so toggling it applies at once.
		if (((PersistentStorage)activity.getApplicationContext()).isVibrationEnabled()){
			AppUtils.vibrateShort(activity.getApplicationContext());
		}
		// Offers to remove all data after a short vibration, if vibration is enabled in settings.
		Activity_SelectOperationOnUserData.showRemovePasswordsDialog(activity);
	}
}
