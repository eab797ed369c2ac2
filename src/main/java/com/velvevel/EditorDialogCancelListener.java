/*
 * Dialog button handler for the data group editor that cancels its own dialog and leaves pending
 * edits as they are.
 */
package com.velvevel;

import android.content.DialogInterface;

final class EditorDialogCancelListener implements DialogInterface.OnClickListener {
	final Activity_DataGroupEditor editor;

	EditorDialogCancelListener(final Activity_DataGroupEditor editor) {
		this.editor = editor;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
