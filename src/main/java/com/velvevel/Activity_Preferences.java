/*
 * Settings screen built from the preferences XML. Three action entries get click listeners, and
 * the methods below open the operations screen, the export screen, or the operations screen with
 * its remove-passwords request. Theme and language are applied before super.onCreate, and on
 * destroy the font cache is cleared and the saved language is applied again.
 */
package com.velvevel;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen. Its three action entries lead to the operations screen, the export to files and
 * the removal of the vault.
 */
public class Activity_Preferences extends PreferenceActivity {

	final void doSelectOperation() {
		startActivity(new Intent(this, Activity_SelectOperationOnUserData.class));
	}

	final void doExport() {
		startActivity(new Intent(this, Activity_ExportToFiles.class));
	}

	/**
	 * The operations screen opens its remove-passwords confirmation for request code 2.
	 */
	final void resetAccount() {
		startActivity(new Intent(this, Activity_SelectOperationOnUserData.class).putExtra("RequestCode", 2));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// PreferenceActivity sets its content view in onCreate, so the theme goes first.
		AppUtils.applyTheme(this);
		// The language is set before super.onCreate as well, so the screen built there uses it.
		AppUtils.applyLanguage(this);
		
		super.onCreate(savedInstanceState);
		
		// findPreference returns null for a missing key, so the three keys used below must exist
		// in this XML.
		addPreferencesFromResource(R.xml.preferences);
		
		findPreference("selectOperationPref").setOnPreferenceClickListener(new PreferenceActionClickListener(this));
		findPreference("exportPref").setOnPreferenceClickListener(new PreferenceExportClickListener(this));
		findPreference("resetAccountPref").setOnPreferenceClickListener(new ResetPreferenceClickListener(this));
	}

	/**
	 * Lets a changed fontPref and interfaceLanguagePref take effect on the next screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		((PersistentStorage)getApplicationContext()).clearFontCache();
		AppUtils.applySavedLanguage(this);
	}
}
