/*
 * Reruns the activity's search after every edit of the watched text; the before and during
 * callbacks do nothing, so the search sees the final text.
 */
package com.velvevel;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher{
	final Activity_SearchForString activity;

	SearchTextWatcher(Activity_SearchForString context){
		activity = context;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		Activity_SearchForString.performSearch(activity);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
