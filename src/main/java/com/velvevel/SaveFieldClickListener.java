/*
 * Save-button handler of the field editor. For request codes 1 and 2 it clears the modified flag
 * and packs the title, the format as a byte, the masked state and the unchanged raw data into a
 * result intent. It then returns RESULT_OK and finishes; any other code leaves the editor open.
 */
package com.velvevel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Listens to clicks on the save button - returns the edited field data to caller activity
 */
final class SaveFieldClickListener implements View.OnClickListener
{

    final Activity_DataCardFieldEditor m_editor;

    SaveFieldClickListener(Activity_DataCardFieldEditor value)
    {
        m_editor = value;
    }

    /**
     * Returns the field edit result to caller activity
     *
     * @param v Unused
     */
    @Override
    public final void onClick(View v)
    {
        // A long vibration is used here, while picking and menu clicks use a short one.
        if (((PersistentStorage) m_editor.getApplicationContext()).isVibrationEnabled())
        {
            AppUtils.vibrateLong(m_editor.getApplicationContext());
        }

        // set field properties and return result to caller
        int requestCode = m_editor.getIntent().getIntExtra("RequestCode", 0);
        // The request code comes from the intent that started the editor; when the extra is
        // missing it is 0, and nothing happens.
        switch (requestCode)
        {
            case 1:
            case 2:
                // The flag is cleared before finishing, so the edits count as saved.
                Activity_DataCardFieldEditor.modified = false;
                Intent resultData = new Intent();
                String fieldTitle = ((EditText) m_editor.findViewById(ViewIds.fieldTitleEdit)).getText().toString();
                resultData.putExtra("FieldTitle", fieldTitle);
                // The format is narrowed to a byte, so readers must fetch it as a byte extra;
                // values 1 to 127 pass through unchanged.
                resultData.putExtra("FieldFormat", (byte) m_editor.format);
                resultData.putExtra("FieldMasked", ((CheckBox) m_editor.findViewById(ViewIds.fieldMaskedCheck)).isChecked());
                // Raw data is copied from the starting intent, unchanged by this editor, so the
                // caller gets it back together with the new properties.
                resultData.putExtra("FieldRawData", m_editor.getIntent().getByteArrayExtra("FieldRawData"));
                // The result is set before finish() so the caller receives it in onActivityResult.
                m_editor.setResult(Activity.RESULT_OK, resultData);
                m_editor.finish();
                break;
            default:
                break;
        } // switch
    } // onClick

}
