/*
 * Dialog button handler that clears the field editor's static modified flag, then finishes the
 * activity.
 */
package com.velvevel;

import android.content.DialogInterface;

final class FieldEditorCancelListener implements DialogInterface.OnClickListener {

	final Activity_DataCardFieldEditor editor;

	FieldEditorCancelListener(Activity_DataCardFieldEditor activity) {
		editor = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The flag is static, so this also resets it for the next field editor.
		Activity_DataCardFieldEditor.modified = false;
		editor.finish();
	}
}
