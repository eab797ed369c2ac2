/*
 * Dialog button handler for the data group viewer that cancels its own dialog and changes nothing
 * else.
 */
package com.velvevel;

import android.content.DialogInterface;

final class DataGroupViewerDialogCancelListener implements DialogInterface.OnClickListener {
	final Activity_DataGroupViewer viewer;

	DataGroupViewerDialogCancelListener(final Activity_DataGroupViewer viewer) {
		this.viewer = viewer;
	}

	final public void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
