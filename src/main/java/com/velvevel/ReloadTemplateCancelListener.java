/*
 * Card editor dialog button that closes through cancel, so any cancel listener on the dialog runs
 * and no template is reloaded.
 */
package com.velvevel;

import android.content.DialogInterface;

/**
 * Cancels the dialog and leaves the editor's fields as they are.
 */
final class ReloadTemplateCancelListener implements DialogInterface.OnClickListener {

	final Activity_DataCardEditor editor;

	ReloadTemplateCancelListener(Activity_DataCardEditor activity) {
		editor = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
