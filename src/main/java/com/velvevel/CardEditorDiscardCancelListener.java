/*
 * Dialog button handler for the card editor. Because it uses cancel rather than dismiss, any
 * OnCancelListener on the dialog still runs.
 */
package com.velvevel;

import android.content.DialogInterface;

/**
 * Only cancels the dialog; the editor reference is stored but not read.
 */
final class CardEditorDiscardCancelListener implements DialogInterface.OnClickListener {

	final Activity_DataCardEditor editor;

	CardEditorDiscardCancelListener(Activity_DataCardEditor activity) {
		editor = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
