/*
 * On confirmation, applies the new master password through the activity's static helper and then
 * removes dialog 4, so a later showDialog(4) builds it anew.
 */
package com.velvevel;

import android.content.DialogInterface;

final class ConfirmResetListener implements DialogInterface.OnClickListener{
	final Activity_SelectOperationOnUserData activity;

	ConfirmResetListener(Activity_SelectOperationOnUserData context){
		activity = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		Activity_SelectOperationOnUserData.applyNewMasterPassword(activity);
		activity.removeDialog(4);
	}
}
