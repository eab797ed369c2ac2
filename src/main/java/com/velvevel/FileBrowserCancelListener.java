/*
 * Dialog button handler that removes the file browser's managed dialog 1, so it is built afresh on
 * its next showDialog call.
 */
package com.velvevel;

import android.content.DialogInterface;

final class FileBrowserCancelListener implements DialogInterface.OnClickListener {
	final Activity_FileBrowser browser;

	FileBrowserCancelListener(final Activity_FileBrowser browser) {
		this.browser = browser;
	}

	final public void onClick(final DialogInterface dialog, final int which) {
		browser.removeDialog(1);
	}
}
