/*
 * Starts an export from the preferences screen by calling the activity's doExport, vibrating first
 * when enabled; returning true tells the preference the click was consumed.
 */
package com.velvevel;

import android.preference.Preference;

final class PreferenceExportClickListener implements Preference.OnPreferenceClickListener{
	final Activity_Preferences activity;

	PreferenceExportClickListener(Activity_Preferences context){
		activity = context;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		if (((PersistentStorage)activity.getApplicationContext()).isVibrationEnabled()){
			AppUtils.vibrateShort(activity.getApplicationContext());
		}
		activity.doExport();
		return true;
	}
}
