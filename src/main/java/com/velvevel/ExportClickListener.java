/*
 * Export button handler that vibrates briefly when enabled, then passes the activity itself to the
 * static Activity_ExportToFiles.exportFiles.
 */
package com.velvevel;

import android.view.View;

final class ExportClickListener implements View.OnClickListener {
	final Activity_ExportToFiles files;

	ExportClickListener(final Activity_ExportToFiles files) {
		this.files = files;
	}

	final public void onClick(final View v) {
		if (((PersistentStorage) files.getApplicationContext()).isVibrationEnabled()) {
			AppUtils.vibrateShort(files.getApplicationContext());
		}
		Activity_ExportToFiles.exportFiles(files);
	}
}
