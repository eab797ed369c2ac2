/*
 * Text watcher for the editor's field inputs that turns any edit into the editor's changed state
 * through the static markChanged.
 */
package com.velvevel;

import android.text.Editable;
import android.text.TextWatcher;

final class FieldValueChangeWatcher implements TextWatcher {

	final Activity_DataCardEditor editor;

	FieldValueChangeWatcher(Activity_DataCardEditor activity) {
		editor = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Any edit marks the card changed, including text set by code through setText.
		Activity_DataCardEditor.markChanged();
	}

	/**
	 * Only the after hook acts; the other two are required by TextWatcher and stay empty.
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
