/*
 * Text watcher for the single-field editor that marks the edited field as modified after any
 * change to the watched text.
 */
package com.velvevel;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Listens to text changes and sets field as modified
 * */
final class EditorTextWatcher implements TextWatcher
{

	final Activity_DataCardFieldEditor m_editor;

	EditorTextWatcher(Activity_DataCardFieldEditor value)
	{
		m_editor = value;
	}

	/**
	 * Sets field to modified state
	 * @param s Target text view content
	 */
	@Override
	public final void afterTextChanged(Editable s)
	{
		// Every edit sets the flag, even one that restores the original text. Nothing here clears
		// it; SaveFieldClickListener resets it when a result is returned.
		Activity_DataCardFieldEditor.modified = true;
	}

	/**
	 * The remaining callbacks are required by TextWatcher and left empty, because only the
	 * completed change matters.
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

}
