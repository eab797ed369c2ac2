/*
 * Routes each launch by comparing the current Android ID from AppUtils with the stored device ID
 * it reads back, and sets the application's export flag to match. On a mismatch the user is sent
 * to Activity_HelpViewer. On a match the user gets the introduction dialog or Activity_Main, and
 * this activity always finishes itself.
 */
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
        // The stored bytes are decoded with the platform default charset before being compared
        // with the current ID.
        String oldDeviceId = new String(AppUtils.readDeviceIdBytes(this));
        output = "SDUID = " + oldDeviceId;
        AppUtils.doNothing();
		// A plain string comparison, so any difference in the stored ID, even in case or
		// whitespace, takes the help viewer path.
		if (!oldDeviceId.equals(deviceId)) {
            ((PersistentStorage) getApplicationContext()).setShouldExport(false);
	        AppUtils.doNothing();
	        Intent Activity_HelpViewerIntent = new Intent(this, Activity_HelpViewer.class);
	        Activity_HelpViewerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	        Activity_HelpViewerIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        PersistentStorage.isSupported();
	        startActivity(Activity_HelpViewerIntent);
			finish();
        	// The early return skips the finish() at the end, because finish() has already run.
        	return;
		} else {
            ((PersistentStorage) getApplicationContext()).setShouldExport(true);
	        AppUtils.doNothing();
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		    // The dialog keeps appearing until the "introductionDialogDismissed" preference is
		    // true, and the default is false.
		    if (!prefs.getBoolean("introductionDialogDismissed", false))
		        Activity_Main.showIntroductionDialog(this);
		    else {
		        Intent activity_MainIntent = new Intent(this, Activity_Main.class);
		        activity_MainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		        activity_MainIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		        startActivity(activity_MainIntent);
		    }
		}
        // This runs after the dialog call as well, so the activity finishes right after asking for
        // the dialog.
        finish();
    }
}
