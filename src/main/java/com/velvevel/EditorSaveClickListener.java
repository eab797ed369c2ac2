/*
 * Save handler for the data group editor. It vibrates long when enabled, then copies the title,
 * description, image file name and default template from the editor's views into a result Intent.
 * It then resets pending changes and finishes with RESULT_OK.
 */
package com.velvevel;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

final class EditorSaveClickListener implements View.OnClickListener {
	final Activity_DataGroupEditor editor;

	EditorSaveClickListener(final Activity_DataGroupEditor editor) {
		this.editor = editor;
	}

	final public void onClick(final View v) {
		if (((PersistentStorage) editor.getApplicationContext()).isVibrationEnabled()) {
			AppUtils.vibrateLong(editor.getApplicationContext());
		}
		final Intent startingIntent = editor.getIntent();
		// Only request codes 1 and 2 produce a result; any other value, including the 0 used when
		// the extra is absent, leaves the editor open after the vibration.
		switch (startingIntent.getIntExtra("RequestCode", 0)) {
		case 1:
		case 2:
			final Intent data = new Intent();
			data.putExtra("DataGroupTitle", ((EditText) editor.findViewById(ViewIds.dataGroupTitleEdit)).getText().toString());
			data.putExtra("DataGroupDescription", ((EditText) editor.findViewById(ViewIds.dataGroupDescriptionEdit)).getText().toString());
			// The image file name travels in the ImageView's tag, so the extra is null when no tag
			// was set.
			data.putExtra("DataGroupImageFileName", (String) ((ImageView) editor.findViewById(ViewIds.dataGroupImage)).getTag());
			final String selectedTemplate = ((Button) editor.findViewById(ViewIds.defaultTemplateButton)).getText().toString();
			// The button shows a placeholder text when no template is chosen; matching that text
			// against StringIds.noTemplateSelected turns it into a null extra instead of a
			// template name.
			data.putExtra("DataGroupDefaultTemplateName", selectedTemplate.equals(editor.getString(StringIds.noTemplateSelected)) ? null : selectedTemplate);
			editor.resetPendingChanges();
			editor.setResult(Activity_DataGroupEditor.RESULT_OK, data);
			editor.finish();
			break;
		default:
			break;
		}
	}
}
