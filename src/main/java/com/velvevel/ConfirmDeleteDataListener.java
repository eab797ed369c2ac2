package com.velvevel;

import android.content.DialogInterface;

import java.io.File;

final class ConfirmDeleteDataListener implements DialogInterface.OnClickListener{
	final Activity_SelectOperationOnUserData activity;

	ConfirmDeleteDataListener(Activity_SelectOperationOnUserData context){
		activity = context;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// Both the vault file and the internal vault file are deleted. Results are ignored, and
		// startMainActivity always runs.
		new File(PersistentStorage.vaultFile).delete();
		new File(PersistentStorage.internalVaultFile).delete();
		activity.removeDialog(3);
		Activity_SelectOperationOnUserData.startMainActivity(activity);
	}
}
