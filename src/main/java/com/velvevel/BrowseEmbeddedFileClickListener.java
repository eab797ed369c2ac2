/*
 * Click handler for a field's browse button. It recovers the field index from the view id, so a
 * button with id 1003 stands for field 3.
 */
package com.velvevel;

import android.view.View;

final class BrowseEmbeddedFileClickListener implements View.OnClickListener {

	final Activity_DataCardEditor editor;

	BrowseEmbeddedFileClickListener(Activity_DataCardEditor activity) {
		editor = activity;
	}

	@Override
	public final void onClick(View view) {
		// Uses the same 1000 offset as the field buttons; false limits the browser to small files.
		Activity_DataCardEditor.openFileBrowser(editor, view.getId() - 1000, false);
	}
}
