/*
 * Dialog button handler that discards the editor's pending changes and finishes the editor without
 * setResult, so the caller gets the default canceled result.
 */
package com.velvevel;

import android.content.DialogInterface;

final class EditorCancelClickListener implements DialogInterface.OnClickListener {
	final Activity_DataGroupEditor editor;

	EditorCancelClickListener(final Activity_DataGroupEditor editor) {
		this.editor = editor;
	}

	final public void onClick(final DialogInterface dialog, final int which) {
		editor.resetPendingChanges();
		editor.finish();
	}
}
