/*
 * Dialog button handler for the restore screen whose only effect is cancelling its dialog; the
 * button index does not matter, and nothing is restored.
 */
package com.velvevel;

import android.content.DialogInterface;

final class CancelRestoreBackupListener implements DialogInterface.OnClickListener{
	final Activity_RestoreFromBackup activity;

	CancelRestoreBackupListener(Activity_RestoreFromBackup context){
		activity = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// Cancel, unlike dismiss, also runs any cancel listener set on the dialog.
		dialog.cancel();
	}
}
