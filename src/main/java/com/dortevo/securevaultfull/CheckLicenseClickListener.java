/*
 * Forwards clicks on the license button to Activity_HelpViewer.checkLicense().
 */
package com.dortevo.securevaultfull;

import android.view.View;

final class CheckLicenseClickListener implements View.OnClickListener {
	final Activity_HelpViewer activity;
	
	CheckLicenseClickListener(Activity_HelpViewer activity) {
    	this.activity = activity;
	}
	
    public final void onClick(View view) {
    	activity.checkLicense();
    }
}
