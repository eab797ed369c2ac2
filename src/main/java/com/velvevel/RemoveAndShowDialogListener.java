/*
 * Moves from dialog 2 to dialog 3; removing dialog 2 first discards its managed instance so it is
 * rebuilt when shown again.
 */
package com.velvevel;

import android.content.DialogInterface;

final class RemoveAndShowDialogListener implements DialogInterface.OnClickListener{
	
	final Activity_SelectOperationOnUserData activity;

	RemoveAndShowDialogListener(Activity_SelectOperationOnUserData context){
		activity = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		activity.removeDialog(2);
		activity.showDialog(3);
	}
}
