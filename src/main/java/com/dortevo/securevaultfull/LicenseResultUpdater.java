/*
 * Applies one license check outcome to the help viewer's screen. A null status leaves the status
 * area untouched, and a null resultText leaves the result line alone. Either way the start button
 * is re-enabled at the end.
 */
package com.dortevo.securevaultfull;

import android.view.View;
import android.widget.TextView;

import com.velvevel.AppUtils;
import com.velvevel.PersistentStorage;

final class LicenseResultUpdater implements Runnable {
	final Activity_HelpViewer activity;
	final String status, resultText;
	final boolean licensed;
	
	LicenseResultUpdater(Activity_HelpViewer activity, String status, boolean licensed, String resultText) {
    	this.activity = activity;
    	this.status = status;
    	this.licensed = licensed;
    	this.resultText = resultText;
	}
	
	public final void run() {
		if (status != null) {
			// This stops the progress spinner shown while the check ran.
			activity.setProgressBarIndeterminateVisibility(false);
			if (licensed) {
			    ((PersistentStorage) activity.getApplicationContext()).setShouldExport(true);
		        AppUtils.doNothing();
				AppUtils.writeDeviceIdFiles(activity);
				TextView statusTextView = (TextView) activity.findViewById(R.id.license_status);
		        statusTextView.setText(status);
	        	statusTextView.setTextColor(activity.getResources().getColor(R.color.LicensedColor));
	        	TextView useWithLimitationsTextView = (TextView) activity.findViewById(R.id.use_with_limitations);
	        	useWithLimitationsTextView.setVisibility(View.GONE);
	        	// Once licensed, the check cannot be started again from this screen.
	        	activity.checkLicenseButton.setEnabled(false);
			} else {
				TextView statusTextView = (TextView) activity.findViewById(R.id.license_status);
		        statusTextView.setText(status);
	        	statusTextView.setTextColor(activity.getResources().getColor(R.color.UnlicensedColor));
	        	// Stays enabled after a failure, so the user can retry.
	        	activity.checkLicenseButton.setEnabled(true);
			}
		}
		if (resultText != null) {
			TextView resultTextView = (TextView) activity.findViewById(R.id.license_check_result2);
	        resultTextView.setText(resultText);
		}
		// Runs for every outcome, so the user can always continue.
		activity.startButton.setEnabled(true);
	}
}
