/*
 * Dialog button handler on the operations screen that replaces dialog 1 with dialog 4.
 */
package com.velvevel;

import android.content.DialogInterface;

final class RemoveAndShowResetDialogListener implements DialogInterface.OnClickListener{
	
	final Activity_SelectOperationOnUserData activity;

	RemoveAndShowResetDialogListener(Activity_SelectOperationOnUserData context){
		activity = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// Dialog 1 is removed before dialog 4 is shown, so dialog 1 is rebuilt when next shown.
		activity.removeDialog(1);
		// showDialog builds dialog 4 through the activity's dialog creation the first time it is
		// requested.
		activity.showDialog(4);
	}
}
