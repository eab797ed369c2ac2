/*
 * Print screen button handler that gives optional haptic feedback, then builds the HTML report
 * through Activity_PrepareForPrint.
 */
package com.velvevel;

import android.view.View;

final class CreateReportClickListener implements View.OnClickListener{
	final Activity_PrepareForPrint activity;

	CreateReportClickListener(Activity_PrepareForPrint context){
		activity = context;
	}

	@Override
	public final void onClick(View arg0) {
		// The setting is read on every click, so a change applies without reopening the screen.
		if (((PersistentStorage)activity.getApplicationContext()).isVibrationEnabled()){
			AppUtils.vibrateShort(activity.getApplicationContext());
		}
		// Creates the report. When vibration is enabled, it happens first.
		Activity_PrepareForPrint.createHtmlReport(activity);
	}
}
