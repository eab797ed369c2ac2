/*
 * Click listener in the field editor that gives optional haptic feedback and then opens the
 * editor's managed dialog.
 */
package com.velvevel;

import android.view.View;

/**
 * Listens to a click event in the field editor and shows the editor's dialog
 * */
final class FieldEditorMenuClickListener implements View.OnClickListener
{

	final Activity_DataCardFieldEditor m_editor;

	FieldEditorMenuClickListener(Activity_DataCardFieldEditor value)
	{
		m_editor = value;
	}

	/**
	 * Vibrates (if enabled) and displays the dialog
	 * @param v Unused
	 */
	@Override
	public final void onClick(View v)
	{
		// The vibration preference is read on every click, so a settings change takes effect
		// immediately.
		if (((PersistentStorage) m_editor.getApplicationContext()).isVibrationEnabled())
		{
			AppUtils.vibrateShort(m_editor.getApplicationContext());
		}

		// Opens the managed dialog under id 3; the activity's dialog creation callback decides
		// what it contains.
		m_editor.showDialog(3);
	}
}
