/*
 * On click, vibrates when enabled and then opens the app's market listing through the activity's
 * static helper.
 */
package com.velvevel;

import android.view.View;

final class UnregisteredClickListener implements View.OnClickListener{

	final Activity_UnregisteredVersion activity;

	UnregisteredClickListener(Activity_UnregisteredVersion context){
		activity = context;
	}
	
	@Override
	public final void onClick(View arg0) {
		if (((PersistentStorage)activity.getApplicationContext()).isVibrationEnabled()){
			AppUtils.vibrateShort(activity.getApplicationContext());
		}
		Activity_UnregisteredVersion.openMarketListing(activity);
	}
}
