/*
 * Print screen handler for the info button that passes straight to
 * Activity_PrepareForPrint.handleInfoClick.
 */
package com.velvevel;

import android.view.View;

final class PrintInfoClickListener implements View.OnClickListener{
	final Activity_PrepareForPrint activity;

	PrintInfoClickListener(Activity_PrepareForPrint context){
		activity = context;
	}

	@Override
	public final void onClick(View arg0) {
		// Unlike the other print buttons, this one never vibrates.
		Activity_PrepareForPrint.handleInfoClick(activity);
	}
}
