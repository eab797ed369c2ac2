/*
 * Dialog button handler for the restore screen that only discards its dialog 3; whichButton is
 * ignored, so every button bound to it acts the same.
 */
package com.velvevel;

import android.content.DialogInterface;

final class CancelDeleteBackupListener implements DialogInterface.OnClickListener{

	final Activity_RestoreFromBackup activity;

	CancelDeleteBackupListener(Activity_RestoreFromBackup context){
		activity = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// Removed rather than dismissed, so dialog 3 is rebuilt when next shown.
		activity.removeDialog(3);
	}
}
