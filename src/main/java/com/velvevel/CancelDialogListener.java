/*
 * Dialog button handler that cancels whatever dialog it is attached to, holding a reference to the
 * field editor activity that creates it.
 */
package com.velvevel;

import android.content.DialogInterface;

/**
 * Listens to a click event on a dialog button and just cancels the dialog without taking any action
 * */
final class CancelDialogListener implements DialogInterface.OnClickListener
{

	final Activity_DataCardFieldEditor m_editor;

	CancelDialogListener(Activity_DataCardFieldEditor value)
	{
		m_editor = value;
	}

	/**
	 * Cancels the dialog
	 * @param dialog Dialog to cancel
	 * @param which Unused
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// cancel() is used rather than dismiss(), so any cancel listener registered on the dialog
		// also runs before the dialog closes.
		dialog.cancel();
	}
}
