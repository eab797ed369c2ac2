package com.dortevo.securevaultfull;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.velvevel.Activity_Main;
import com.velvevel.AppUtils;
import com.velvevel.PersistentStorage;

public class Activity_Start extends Activity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((PersistentStorage) getApplicationContext()).setShouldExport(false);
        String deviceId = AppUtils.getAndroidId(this);
        String output = "DUID = " + deviceId;
        AppUtils.doNothing();
        String oldDeviceId = new String(AppUtils.readDeviceIdBytes(this));
        output = "SDUID = " + oldDeviceId;
        AppUtils.doNothing();
		if (!oldDeviceId.equals(deviceId)) {
            ((PersistentStorage) getApplicationContext()).setShouldExport(false);
	        AppUtils.doNothing();
	        Intent Activity_HelpViewerIntent = new Intent(this, Activity_HelpViewer.class);
	        Activity_HelpViewerIntent.setFlags(0x00080000);
	        Activity_HelpViewerIntent.addFlags(0x00200000);
	        PersistentStorage.isSupported();
	        startActivity(Activity_HelpViewerIntent);
			finish();
        	return;
		} else {
            ((PersistentStorage) getApplicationContext()).setShouldExport(true);
	        AppUtils.doNothing();
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		    if (!prefs.getBoolean("introductionDialogDismissed", false))
		        Activity_Main.showIntroductionDialog(this);
		    else {
		        Intent activity_MainIntent = new Intent(this, Activity_Main.class);
		        activity_MainIntent.setFlags(0x00080000);
		        activity_MainIntent.addFlags(0x00200000);
		        startActivity(activity_MainIntent);
		    }
		}
        finish();
    }
}
