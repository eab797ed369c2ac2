/*
 * Browse button handler like the embedded one, differing only in the size flag; the view id minus
 * 1000 gives the field, so 1000 means field 0.
 */
package com.velvevel;

import android.view.View;

final class BrowseExternalFileClickListener implements View.OnClickListener {

	final Activity_DataCardEditor editor;

	BrowseExternalFileClickListener(Activity_DataCardEditor activity) {
		editor = activity;
	}

	@Override
	public final void onClick(View view) {
		// Uses the same 1000 offset as the field buttons; true lets the browser pick a file of any size.
		Activity_DataCardEditor.openFileBrowser(editor, view.getId() - 1000, true);
	}
}
