/*
 * Handles taps in the file browser list. A readable directory is entered by pushing a ValueHolder
 * onto the PersistentStorage storage stack and refreshing; an unreadable one shows a toast. A
 * plain file only matters when the browser was started with RequestCode 4: its position goes into
 * Activity_FileBrowser.selectedIndex and dialog 1 is shown.
 */
package com.velvevel;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class FileBrowserItemClickListener implements AdapterView.OnItemClickListener {
	final Activity_FileBrowser browser;
	final FileListAdapter adapter;

	FileBrowserItemClickListener(final Activity_FileBrowser browser, final FileListAdapter adapter) {
		this.browser = browser;
		this.adapter = adapter;
	}

	final public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		if (((PersistentStorage) browser.getApplicationContext()).isVibrationEnabled()) {
			AppUtils.vibrateShort(browser.getApplicationContext());
		}
		final File selectedFile = adapter.getFile(position);
		final int currentRequest = browser.getIntent().getIntExtra("RequestCode", 0);
		if (selectedFile.isDirectory()) {
			if (selectedFile.canRead()) {
				// Dive deeper in hierarchy
				final ValueHolder value = new ValueHolder();
				// Besides the name, the holder keeps the scroll state: kind is the first visible
				// position and count is the first child's top offset, which
				// FileBrowserRestoreScrollListener later passes to setSelectionFromTop.
				value.text = selectedFile.getName();
				value.kind = parent.getFirstVisiblePosition();
				View v = parent.getChildAt(0);
				// With no child at index 0 the offset defaults to 0 instead of failing.
				value.count = (v == null) ? 0 : v.getTop();
				((PersistentStorage) browser.getApplicationContext()).getStorageStack().add(value);
				browser.refresh();
			} else {
				AppUtils.showSimpleToast(browser, browser.getResources().getString(StringIds.directoryNotReadable), false);
			}
		} else if (currentRequest == 4) { // File selection
			Activity_FileBrowser.selectedIndex = position;
			browser.showDialog(1);
		}
	}
}
