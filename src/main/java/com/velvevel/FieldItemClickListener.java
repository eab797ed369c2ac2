/*
 * Item click listener for the fields list in the fields editor. A tap optionally vibrates, then
 * stores the tapped adapter entry as the current data item in PersistentStorage and asks the
 * activity to edit it. The adapter passed in must be the one backing the list, so that positions
 * map to the right entries.
 */
package com.velvevel;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listens to a click event on one of the items of the fields list (fields editor)
 */
final class FieldItemClickListener implements AdapterView.OnItemClickListener
{

    /**
     * The activity supplies the shared application state and starts the edit; the adapter resolves
     * list positions to field items.
     */
    final Activity_DataCardFieldsEditor m_editor;
    final VaultItemAdapter m_fieldsAdapter;


    FieldItemClickListener(Activity_DataCardFieldsEditor value1, VaultItemAdapter value2)
    {
        m_editor = value1;
        m_fieldsAdapter = value2;
    }

    /**
     * Sets the clicked field as current data item and starts editing it
     *
     * @param parent   The AdapterView where the click happened
     * @param view     The view within the AdapterView that was clicked
     * @param position The position of the view in the list
     * @param id       The row id of the item that was clicked
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        // The vibration preference is checked on each tap because it is read from settings every
        // time.
        if (((PersistentStorage) m_editor.getApplicationContext()).isVibrationEnabled())
        {
            AppUtils.vibrateShort(m_editor.getApplicationContext());
        }

        ((PersistentStorage) this.m_editor.getApplicationContext()).setCurrentDataItem(m_fieldsAdapter.getEntry(position));
        // This is called after the entry is stored with setCurrentDataItem, so the shared state
        // already holds the tapped field when editing begins.
        m_editor.editSelectedField();

    } // onItemClick

} // class
