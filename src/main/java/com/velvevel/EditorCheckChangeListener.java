/*
 * Checkbox listener for the single-field editor that raises the editor's static modified flag
 * whenever a checkbox state changes.
 */
package com.velvevel;

import android.widget.CompoundButton;

/**
 * Listens to checkbox changes and sets field as modified
 * */
final class EditorCheckChangeListener implements CompoundButton.OnCheckedChangeListener
{

	final Activity_DataCardFieldEditor m_editor;

	EditorCheckChangeListener(Activity_DataCardFieldEditor value)
	{
		m_editor = value;
	}

	/**
	 * Sets field to modified state
	 * @param buttonView Target field buttonView
	 * @param isChecked Unused
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// The flag is static and only ever set to true here. Toggling a box back to its original
		// state still leaves the field marked modified.
		Activity_DataCardFieldEditor.modified = true;
	}

}
