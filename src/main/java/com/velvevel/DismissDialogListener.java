/*
 * Cancel-button handler for the field deletion confirmation in the fields editor; it closes the
 * dialog without changing any data.
 */
package com.velvevel;

import android.content.DialogInterface;

/**
 * Listens to a click event on the cancel button of the field deletion confirmation dialog (closes the dialog)
 */
final class DismissDialogListener implements DialogInterface.OnClickListener
{

    final Activity_DataCardFieldsEditor m_editor;

    /**
     * Initializes the object for listening to click events.
     *
     * @param value Activity for which to close dialog
     */
    DismissDialogListener(Activity_DataCardFieldsEditor value)
    {
        m_editor = value;
    }

    /**
     * Closes the dialog
     */
    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        // removeDialog discards the managed dialog instance, using the same id that
        // DeleteFieldConfirmListener removes. The confirmation is therefore rebuilt from scratch
        // the next time it is shown.
        m_editor.removeDialog(3);
    }

}
