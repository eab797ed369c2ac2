/*
 * Confirm handler that empties every selected field of the card shown in the editor.
 */
package com.velvevel;

import android.content.DialogInterface;

final class CardEditorClearFieldsListener implements DialogInterface.OnClickListener {

	final Activity_DataCardEditor editor;

	CardEditorClearFieldsListener(Activity_DataCardEditor activity) {
		editor = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Marks the card changed, empties the shared selected-field list, then rebuilds the field
		// views from it.
		Activity_DataCardEditor.markChanged();
		((PersistentStorage)editor.getApplicationContext()).getSelectedFields().clear();
		// The rebuild must come after the clear, or the screen would go on showing the removed
		// fields.
		editor.populateFields();
	}
}
