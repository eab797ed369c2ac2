/*
 * Handles confirmation of a field deletion in the fields editor. It finds the selected item,
 * removes it from the selected-fields list held in PersistentStorage, flags the change, rebuilds
 * the list and discards the dialog.
 */
package com.velvevel;

import android.content.DialogInterface;
import android.widget.ListView;

import com.dortevo.cards.Item;

/**
 * Listens to a click event on an ok button from a field deletion confirmation dialog. Deletes the field and reloads the list.
 */
final class DeleteFieldConfirmListener implements DialogInterface.OnClickListener
{

    final Activity_DataCardFieldsEditor m_editor;

    /**
     * Initializes the object for listening to click events.
     *
     * @param value Activity for which to show dialog.
     */
    DeleteFieldConfirmListener(Activity_DataCardFieldsEditor value)
    {
        m_editor = value;
    }

    /**
     * Deletes the field and shows the new list.
     *
     * @param dialog Dialog with which this listener is associated
     * @param whichButton  Unused
     */
    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        // The item is looked up through the list adapter at the static
        // Activity_DataCardFieldsEditor.selectedIndex. That index must already point at the
        // intended row when the user confirms.
        Item selectedItem = (Item) ((ListView) m_editor.findViewById(ViewIds.fieldsList)).getAdapter().getItem(Activity_DataCardFieldsEditor.selectedIndex);
        ((PersistentStorage) m_editor.getApplicationContext()).getSelectedFields().remove(selectedItem);
        // The modified flag is set before the list reloads, so the change is recorded even if
        // loadFields reads the flag.
        Activity_DataCardFieldsEditor.markModified();
        // The list is rebuilt after the removal so the deleted field no longer appears.
        m_editor.loadFields();
        // removeDialog drops the managed dialog rather than only hiding it, so the next showDialog
        // with this id builds a fresh one.
        m_editor.removeDialog(3);
    }

}
