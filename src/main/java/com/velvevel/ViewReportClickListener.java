/*
 * Click listener on the prepare-for-print screen: it passes its activity to the static
 * viewHtmlReport, with a short vibration first when the app's setting allows it.
 */
package com.velvevel;

import android.view.View;

final class ViewReportClickListener implements View.OnClickListener{
	final Activity_PrepareForPrint activity;

	ViewReportClickListener(Activity_PrepareForPrint context){
		activity = context;
	}

	@Override
	public final void onClick(View arg0) {
		if (((PersistentStorage)activity.getApplicationContext()).isVibrationEnabled()){
			AppUtils.vibrateShort(activity.getApplicationContext());
		}
		// Views the report. When vibration is enabled, it happens first.
		Activity_PrepareForPrint.viewHtmlReport(activity);
	}
}
