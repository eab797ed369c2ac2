/*
 * Counterpart of CardEditorClearFieldsListener; it closes its dialog through cancel, so any cancel
 * listener on the dialog still runs.
 */
package com.velvevel;

import android.content.DialogInterface;

/**
 * Cancels the dialog and changes nothing in the editor.
 */
final class CardEditorClearFieldsCancelListener implements DialogInterface.OnClickListener {

	final Activity_DataCardEditor editor;

	CardEditorClearFieldsCancelListener(Activity_DataCardEditor activity) {
		editor = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
