/*
 * Handles a click on the preference that opens the operation selection: after an optional
 * vibration it calls the activity's doSelectOperation and returns true to mark the click handled.
 */
package com.velvevel;

import android.preference.Preference;

final class PreferenceActionClickListener implements Preference.OnPreferenceClickListener{
	final Activity_Preferences activity;

	PreferenceActionClickListener(Activity_Preferences context){
		activity = context;
	}

	@Override
	public final boolean onPreferenceClick(Preference arg0) {
		if (((PersistentStorage)activity.getApplicationContext()).isVibrationEnabled()){
			AppUtils.vibrateShort(activity.getApplicationContext());
		}
		activity.doSelectOperation();
		return true;
	}
}
