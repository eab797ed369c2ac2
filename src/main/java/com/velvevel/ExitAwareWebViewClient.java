/*
 * Watches link loads in the web viewer: a URL ending in /exit.html clears the shared static
 * history and closes the viewer, and any other URL is appended to that history and left to the
 * WebView.
 */
package com.velvevel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

final class ExitAwareWebViewClient extends WebViewClient {

	final Activity_WebViewer activity;

	ExitAwareWebViewClient(Activity_WebViewer context){
		activity = context;
	}
	
	@Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean handled = false;
        if (url.endsWith( "/exit.html")) {
        	Activity_WebViewer.history = null;
        	// When the viewer was started with the Login extra set, the introduction dialog is
        	// marked dismissed in the default preferences and the main activity is started before
        	// finishing.
        	if (activity.getIntent().getBooleanExtra("Login", false)){
        		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        		editor.putBoolean("introductionDialogDismissed", true);
        		editor.commit();
				Intent intent = new Intent(activity, Activity_Main.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET); 
				intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
				((PersistentStorage)activity.getApplicationContext()).isSupported();
				activity.startActivity(intent);
        	}
        	activity.finish();
            handled = true;
        }else{
        if (Activity_WebViewer.history == null)
        	Activity_WebViewer.history = new ArrayList();
        Activity_WebViewer.history.add(url);
        }
        // True only for the exit page, which stops the WebView loading it; false lets every other
        // URL load normally.
        return handled;
    }
	}
