/*
 * Keeps the export button's enabled state in step with a checkbox: each change vibrates briefly
 * when enabled, then enables the button when checked and disables it when unchecked.
 */
package com.velvevel;

import android.widget.Button;
import android.widget.CompoundButton;

final class ExportCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final Activity_ExportToFiles files;

	ExportCheckedChangeListener(final Activity_ExportToFiles files) {
		this.files = files;
	}

	final public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		if (((PersistentStorage) files.getApplicationContext()).isVibrationEnabled()) {
			AppUtils.vibrateShort(files.getApplicationContext());
		}
		((Button) files.findViewById(ViewIds.exportButton)).setEnabled(isChecked);
	}
}
