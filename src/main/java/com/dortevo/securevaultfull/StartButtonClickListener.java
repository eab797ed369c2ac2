/*
 * Handles the start button: it shows the introduction dialog until it has been dismissed,
 * otherwise it opens Activity_Main, and in both cases it closes the help viewer.
 */
package com.dortevo.securevaultfull;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.velvevel.Activity_Main;

final class StartButtonClickListener implements View.OnClickListener {
	final Activity_HelpViewer activity;
	
	StartButtonClickListener(Activity_HelpViewer activity) {
    	this.activity = activity;
	}
	
    public final void onClick(View v) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        if (!prefs.getBoolean("introductionDialogDismissed", false))
            Activity_Main.showIntroductionDialog(activity);
        else {
            Intent activity_MainIntent = new Intent(activity, Activity_Main.class);
            activity_MainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            activity_MainIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            activity.startActivity(activity_MainIntent);
		}
		// This also runs after the dialog call, just as in Activity_Start.
		activity.finish();
    }
}
