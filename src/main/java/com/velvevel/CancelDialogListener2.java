package com.velvevel;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener{
	final Activity_RestoreFromBackup activity;

	CancelDialogListener2(Activity_RestoreFromBackup context){
		activity = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// Cancel, unlike dismiss, also runs any cancel listener set on the dialog.
		dialog.cancel();
	}
}
