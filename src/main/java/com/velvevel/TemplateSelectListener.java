/*
 * Applies the choice from the editor's template picker dialog. It sets the default template
 * button's text and stores the template title through setSortText. It then dismisses the dialog
 * and marks the editor as modified.
 */
package com.velvevel;

import android.content.DialogInterface;
import android.widget.Button;

import com.dortevo.cards.CardTemplate;

final class TemplateSelectListener implements DialogInterface.OnClickListener {
	final Activity_DataGroupEditor editor;

	TemplateSelectListener(final Activity_DataGroupEditor editor) {
		this.editor = editor;
	}

	final public void onClick(final DialogInterface dialog, final int which) {
		if (((PersistentStorage) editor.getApplicationContext()).isVibrationEnabled()) {
			AppUtils.vibrateShort(editor.getApplicationContext());
		}
		final Button targetButton = (Button) editor.findViewById(ViewIds.defaultTemplateButton);
		// Entry 0 means no template and stores null; the other entries are shifted by one against
		// the root container's templates, so which 3 selects templates.get(2).
		if (which == 0) {
			targetButton.setText(editor.getString(StringIds.noTemplateOption));
			((PersistentStorage) editor.getApplicationContext()).setSortText(null);
		} else {
			final CardTemplate chosenTemplate = (CardTemplate) ((PersistentStorage) editor.getApplicationContext()).getRootContainer().templates.get(which - 1);
			targetButton.setText(chosenTemplate.title);
			((PersistentStorage) editor.getApplicationContext()).setSortText(chosenTemplate.title);
		}
		dialog.dismiss();
		Activity_DataGroupEditor.markModified();
	}
}
