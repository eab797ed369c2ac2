/*
 * Confirms the file chosen in the browser: it takes the File at Activity_FileBrowser.selectedIndex
 * from the list adapter and returns its absolute path as "FileName" with RESULT_OK.
 */
package com.velvevel;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import java.io.File;

final class FileBrowserSelectFileListener implements DialogInterface.OnClickListener {
	final Activity_FileBrowser browser;

	FileBrowserSelectFileListener(final Activity_FileBrowser browser) {
		this.browser = browser;
	}

	final public void onClick(final DialogInterface dialog, final int which) {
		final File selectedFile = (File) ((ListView) browser.findViewById(ViewIds.list)).getAdapter().getItem(Activity_FileBrowser.selectedIndex);
		// The incoming DataCardFieldIndex, 0 when absent, is returned unchanged so the caller can
		// match the result to the index it sent.
		final int dataCardFieldIndex = browser.getIntent().getIntExtra("DataCardFieldIndex", 0);
		final Intent data = new Intent();
		data.putExtra("DataCardFieldIndex", dataCardFieldIndex);
		data.putExtra("FileName", selectedFile.getAbsolutePath());
		browser.setResult(Activity_FileBrowser.RESULT_OK, data);
		browser.finish();
		browser.removeDialog(1);
	}
}
