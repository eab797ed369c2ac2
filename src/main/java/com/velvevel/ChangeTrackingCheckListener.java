/*
 * Marks the card editor as changed whenever a watched checkbox is toggled, whatever its new state.
 */
package com.velvevel;

import android.widget.CompoundButton;

final class ChangeTrackingCheckListener implements CompoundButton.OnCheckedChangeListener {

	final Activity_DataCardEditor editor;

	ChangeTrackingCheckListener(Activity_DataCardEditor activity) {
		editor = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton view, boolean checked) {
		Activity_DataCardEditor.markChanged();
	}
}
