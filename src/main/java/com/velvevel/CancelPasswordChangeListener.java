/*
 * Dialog button handler for the operations screen that only cancels the dialog it is attached to,
 * whichever button fires it, and changes no password.
 */
package com.velvevel;

import android.content.DialogInterface;

final class CancelPasswordChangeListener implements DialogInterface.OnClickListener{
	
	final Activity_SelectOperationOnUserData activity;

	CancelPasswordChangeListener(Activity_SelectOperationOnUserData context){
		activity = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// Cancel, unlike dismiss, runs any cancel listener set on the dialog.
		dialog.cancel();
	}
}
