/*
 * View click handler that dismisses the Dialog passed to its constructor, for buttons shown inside
 * that dialog.
 */
package com.velvevel;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
	final Dialog dialog;

	DialogDismissClickListener(final Dialog dialog) {
		this.dialog = dialog;
	}

	final public void onClick(final View v) {
		dialog.dismiss();
	}
}
