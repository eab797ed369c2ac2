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
		// Replaces the selected fields with the template at selectedFieldIndex, which
		// CardPickerClickListener sets before opening dialog 2. The template's own field objects
		// are added, not copy() results.
		Activity_DataCardEditor.markChanged();
		((PersistentStorage)editor.getApplicationContext()).getSelectedFields().clear();
		com.dortevo.data.DataCardTemplate template = (com.dortevo.data.DataCardTemplate)((PersistentStorage)editor.getApplicationContext()).getRootContainer().templates.get(editor.selectedFieldIndex);
		for(com.dortevo.data.DataCardField fieldTemplate : (ArrayList<com.dortevo.data.DataCardField>)template.fields) {
			((PersistentStorage)editor.getApplicationContext()).getSelectedFields().add(fieldTemplate);
		}
		((Button)editor.findViewById(ViewIds.template_button)).setText(template.title);
		editor.populateFields();
	}
}
