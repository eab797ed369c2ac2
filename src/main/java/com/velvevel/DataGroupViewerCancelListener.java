/*
 * Dialog button handler for the data group viewer that only cancels the dialog whose button was
 * pressed.
 */
package com.velvevel;

import android.content.DialogInterface;

final class DataGroupViewerCancelListener implements DialogInterface.OnClickListener {
	final Activity_DataGroupViewer viewer;

	DataGroupViewerCancelListener(final Activity_DataGroupViewer viewer) {
		this.viewer = viewer;
	}

	final public void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
