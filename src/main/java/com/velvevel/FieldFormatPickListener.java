/*
 * Handles a choice in the field editor's format picker. It vibrates if enabled, maps the 0-based
 * option index to the editor's 1-based format value, and updates the format button label. It
 * raises the modified flag only when the format actually changes, then closes the picker.
 */
package com.velvevel;

import android.content.DialogInterface;
import android.widget.Button;

import com.dortevo.cards.Item;

/**
 * Listens to a click event on one of the formats from format picker dialog (from field editor)
 */
final class FieldFormatPickListener implements DialogInterface.OnClickListener
{

    /**
     * Both references come from the code that builds the picker; the adapter must list options in
     * the same order as the dialog so that index lookups match.
     */
    final Activity_DataCardFieldEditor m_editor;
    final VaultItemAdapter m_optionsAdapter;

    FieldFormatPickListener(Activity_DataCardFieldEditor value1, VaultItemAdapter value2)
    {
        m_editor = value1;
        m_optionsAdapter = value2;
    }

    /**
     * Updates currently edited field format if it changed and closes format picker dialog
     *
     * @param dialog Target dialog from which this handler is invoked
     * @param which  Index of the option which was clicked
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Feedback happens before the comparison, so it occurs even when the same format is picked
        // again.
        if (((PersistentStorage) m_editor.getApplicationContext()).isVibrationEnabled())
        {
            AppUtils.vibrateShort(m_editor.getApplicationContext());
        }

        // Option indexes start at 0 and formats at 1. Picking the third option (which = 2) gives
        // format 3; if the editor already holds 3, nothing changes and the field is not flagged as
        // modified.
        if (which + 1 != m_editor.format)
        {
            m_editor.format = which + 1;
            // Only a real format change marks the field as modified, which lets the editor tell an
            // edited field from an untouched one.
            Activity_DataCardFieldEditor.modified = true;
            // update format button text
            Item optionItem = m_optionsAdapter.getEntry(which);
            ((Button) m_editor.findViewById(ViewIds.fieldFormatButton)).setText(optionItem.name);
        }
        // The picker is dismissed in both cases, whether or not the format changed.
        dialog.dismiss();
    }

}
