/*
 * Handles a pick from the card editor's template list dialog. For request code 17, which the save
 * path treats as adding a card, the picked template's fields are copied into the shared
 * selected-fields list and the editor is rebuilt and marked changed. For request code 18, the
 * index is stored and dialog 2 asks for confirmation, which LoadCardConfirmListener then acts on.
 */
package com.velvevel;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

final class CardPickerClickListener implements DialogInterface.OnClickListener {

	final Activity_DataCardEditor editor;

	CardPickerClickListener(Activity_DataCardEditor activity) {
		editor = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, final int id) {
		if(((PersistentStorage)editor.getApplicationContext()).isVibrationEnabled()) {
			AppUtils.vibrateShort(editor.getApplicationContext());
		}
		switch(editor.getIntent().getIntExtra("RequestCode", 0)) {
			case 17:
				((PersistentStorage)editor.getApplicationContext()).getSelectedFields().clear();
				// id is the tapped position, used as an index into the root container's templates.
				// Fields are copied so that edits do not alter the template.
				com.dortevo.cards.CardTemplate template = (com.dortevo.cards.CardTemplate)((PersistentStorage)editor.getApplicationContext()).getRootContainer().templates.get(id);
				for(com.dortevo.cards.Item fieldTemplate : (ArrayList<com.dortevo.cards.Item>)template.fields) {
					((PersistentStorage)editor.getApplicationContext()).getSelectedFields().add(fieldTemplate.copy());
				}
				EditText title = (EditText)editor.findViewById(ViewIds.card_description);
				// The description is replaced by the template title only while it still holds the
				// default text, so typed text is kept.
				if(title.getText().toString().equals(editor.getString(StringIds.default_card_description))) {
					title.setText(template.title);
				}
				((Button)editor.findViewById(ViewIds.template_button)).setText(template.title);
				Activity_DataCardEditor.markChanged();
				editor.populateFields();
				break;
			case 18:
				editor.selectedTemplateIndex = id;
				editor.showDialog(2);
				break;
		}

		dialog.dismiss();
	}
}
