/*
 * Dialog button handler that cancels the dialog it is attached to, whichever button was pressed.
 */
package com.velvevel;

import android.content.DialogInterface;

final class CancelDeleteDataListener implements DialogInterface.OnClickListener{
	final Activity_SelectOperationOnUserData activity;

	CancelDeleteDataListener(Activity_SelectOperationOnUserData context){
		activity = context;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
