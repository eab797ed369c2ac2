/*
 * Dialog button handler that removes the viewer's managed dialog 3, so the next showDialog(3)
 * builds it afresh.
 */
package com.velvevel;

import android.content.DialogInterface;

final class DataGroupViewerDismissDialogListener implements DialogInterface.OnClickListener {
	final Activity_DataGroupViewer viewer;

	DataGroupViewerDismissDialogListener(final Activity_DataGroupViewer viewer) {
		this.viewer = viewer;
	}

	final public void onClick(final DialogInterface dialog, final int which) {
		viewer.removeDialog(3);
	}
}
