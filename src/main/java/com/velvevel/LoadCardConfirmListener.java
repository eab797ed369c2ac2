/*
 * Confirms replacing a card's fields with a chosen template. The editor is marked changed, and the
 * shared selected-fields list is emptied and refilled with copies of the template's fields. The
 * template button then shows the template title, and the field views are rebuilt from the list.
 * Unlike the request-17 path in CardPickerClickListener, the description text is left untouched.
 */
package com.velvevel;

import android.content.DialogInterface;
import android.widget.Button;

import java.util.ArrayList;

final class LoadCardConfirmListener implements DialogInterface.OnClickListener {

	final Activity_DataCardEditor editor;

	LoadCardConfirmListener(Activity_DataCardEditor activity) {
		editor = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Replaces the selected fields with the template at selectedTemplateIndex, which
		// CardPickerClickListener sets before opening dialog 2.
		Activity_DataCardEditor.markChanged();
		((PersistentStorage)editor.getApplicationContext()).getSelectedFields().clear();
		// Copies keep later edits from reaching the stored template.
		com.dortevo.cards.CardTemplate template = (com.dortevo.cards.CardTemplate)((PersistentStorage)editor.getApplicationContext()).getRootContainer().templates.get(editor.selectedTemplateIndex);
		for(com.dortevo.cards.Item fieldTemplate : (ArrayList<com.dortevo.cards.Item>)template.fields) {
			((PersistentStorage)editor.getApplicationContext()).getSelectedFields().add(fieldTemplate.copy());
		}
		((Button)editor.findViewById(ViewIds.template_button)).setText(template.title);
		editor.populateFields();
	}
}
