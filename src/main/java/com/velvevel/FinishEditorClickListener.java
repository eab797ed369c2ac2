/*
 * Dialog button handler that clears the card editor's pending-change state before finishing the
 * activity.
 */
package com.velvevel;

import android.content.DialogInterface;

final class FinishEditorClickListener implements DialogInterface.OnClickListener {

	final Activity_DataCardEditor editor;

	FinishEditorClickListener(Activity_DataCardEditor activity) {
		editor = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		editor.clearPendingChanges();
		editor.finish();
	}
}
