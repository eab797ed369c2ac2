/*
 * Print screen button handler that gives optional haptic feedback, then removes the HTML report
 * through Activity_PrepareForPrint.
 */
package com.velvevel;

import android.view.View;

final class DeleteReportClickListener implements View.OnClickListener{
	final Activity_PrepareForPrint activity;

	DeleteReportClickListener(Activity_PrepareForPrint context){
		activity = context;
	}

	@Override
	public final void onClick(View arg0) {
		// The vibration setting is read again on every click.
		if (((PersistentStorage)activity.getApplicationContext()).isVibrationEnabled()){
			AppUtils.vibrateShort(activity.getApplicationContext());
		}
		// Deletes the report. When vibration is enabled, it happens first.
		Activity_PrepareForPrint.deleteHtmlReport(activity);
	}
}
