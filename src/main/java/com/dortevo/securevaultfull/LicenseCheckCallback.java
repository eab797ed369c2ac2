/*
 * Receives the three license check outcomes and turns each into a LicenseResultUpdater posted to
 * the help viewer's handler, so screen updates run on that handler's thread.
 */
package com.dortevo.securevaultfull;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.velvevel.AppUtils;

final class LicenseCheckCallback implements LicenseCheckerCallback {
    final Activity_HelpViewer activity;
    
	LicenseCheckCallback(Activity_HelpViewer activity) {
    	this.activity = activity;
	}

	@Override
	public void allow() {
		// An activity that is already finishing gets no update, so its views are never touched.
		if (!activity.isFinishing()) {
	        activity.handler.post(new LicenseResultUpdater(activity, activity.getString(R.string.application_is_licensed), true, activity.getString(R.string.license_check_success)));
	        AppUtils.doNothing();
	    }
	}

	@Override
	public void applicationError(LicenseCheckerCallback.ApplicationErrorCode reason) {
		if (!activity.isFinishing()) {
			// The library's error code is formatted into the result text, and the status reads as
			// not licensed.
			activity.handler.post(new LicenseResultUpdater(activity, activity.getString(R.string.application_is_not_licensed), false, String.format(activity.getString(R.string.license_check_error), reason)));
	        String output = "LCC = E! - " + String.format(activity.getString(R.string.license_check_error), reason);
	        AppUtils.doNothing();
        }
	}

	@Override
	public void dontAllow() {
		if (!activity.isFinishing()) {
	        // The check itself finished, so the success result text is reused, paired with the
	        // not-licensed status and licensed=false.
	        activity.handler.post(new LicenseResultUpdater(activity, activity.getString(R.string.application_is_not_licensed), false, activity.getString(R.string.license_check_success)));
	        AppUtils.doNothing();
	    }
	}
}
