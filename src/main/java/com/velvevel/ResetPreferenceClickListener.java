/*
 * Resets the account from preferences unless the app is locked, in which case a toast shows the
 * locked message; the click is reported handled either way.
 */
package com.velvevel;

import android.preference.Preference;

final class ResetPreferenceClickListener implements Preference.OnPreferenceClickListener{
	final Activity_Preferences activity;

	ResetPreferenceClickListener(Activity_Preferences context){
		activity = context;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		if (((PersistentStorage)activity.getApplicationContext()).isVibrationEnabled()){
			AppUtils.vibrateShort(activity.getApplicationContext());
		}
		// The lock check comes after the vibration, so a tap while locked still vibrates.
		if (!((PersistentStorage)activity.getApplicationContext()).isLocked()){
			activity.resetAccount();
		}else{
			AppUtils.showInfoToast(activity, activity.getResources().getString(StringIds.lockedMessage), false);
		}
		return true;
	}
}
