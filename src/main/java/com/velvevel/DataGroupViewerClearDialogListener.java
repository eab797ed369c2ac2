/*
 * Confirmation handler that wipes session state: it empties AppUtils.shownMessages, clears the
 * vault state in PersistentStorage, then finishes the viewer activity.
 */
package com.velvevel;

import android.content.DialogInterface;

final class DataGroupViewerClearDialogListener implements DialogInterface.OnClickListener {
	final Activity_DataGroupViewer viewer;

	DataGroupViewerClearDialogListener(final Activity_DataGroupViewer viewer) {
		this.viewer = viewer;
	}

	final public void onClick(final DialogInterface dialog, final int which) {
		AppUtils.shownMessages.clear();
		((PersistentStorage) viewer.getApplicationContext()).clearVaultState();
		viewer.finish();
	}
}
