/*
 * Goes up one directory level: it reads the top storage stack entry, pops it, refreshes the
 * browser, then restores the list to the position and offset saved when that directory was
 * entered.
 */
package com.velvevel;

import android.view.View;
import android.widget.ListView;

final class FileBrowserRestoreScrollListener implements View.OnClickListener {
	final Activity_FileBrowser browser;

	FileBrowserRestoreScrollListener(final Activity_FileBrowser browser) {
		this.browser = browser;
	}

	@Override
	public final void onClick(final View view) {
		final ValueHolder v = ((PersistentStorage) browser.getApplicationContext()).currentStorageEntry();
		((PersistentStorage) browser.getApplicationContext()).popStorage();
		browser.refresh();
		((ListView) browser.findViewById(ViewIds.list)).setSelectionFromTop(v.kind, v.count);
	}
}
