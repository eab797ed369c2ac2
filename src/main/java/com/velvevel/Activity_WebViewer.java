/*
 * Displays HTML documents in a WebView with caching and JavaScript off, in a mode picked by the
 * RequestCode extra: 1 reads the file named by FileName and loads its bytes as UTF-8 HTML, while 2
 * loads a bundled asset built from FilePath and FileName. The static history list is shared by
 * every instance and outlives each one; onCreate loads its last entry in mode 2, and handleBack
 * pops it. The home button pops the application navigation stack, clears history and finishes.
 */
package com.velvevel;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * This activity implements a web viewer. Its purpose is to provide read access
 * for documents stored in HTML format.
 */
public class Activity_WebViewer extends CustomActivity {
	
	/** Keeps track of the navigation history when switching between historical web pages. */
	static ArrayList history = null;
	
	/**
	 * Shows the previous web page.
	 */
	@Override
	public final boolean handleBack() {
		// Pops the current page and reloads the new top, returning true to consume the key. For
		// example, [A, B] becomes [A] and A loads. [A] becomes empty, so history is reset to null
		// and false lets the default back handling close the activity.
		if(history != null && history.size() > 0){
			history.remove(history.size() - 1);
			if(history.size() > 0){
				WebView wv = (WebView)findViewById(ViewIds.webView);
				wv.loadUrl((String)history.get(history.size() - 1));
				return true;
			}else{
				history = null;
			}
		}else{
			history = null;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.writeLog(this.getClass().getCanonicalName() + ".onCreate");			
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}
		setContentView(LayoutIds.activityWebViewer);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customTitle);
			((TextView)findViewById(ViewIds.titleText)).setText(this.getTitle());
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		    ActionBarUtils.enableHomeButton(this);
		}
		
		WebView wv = (WebView)findViewById(ViewIds.webView);
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.getSettings().setJavaScriptEnabled(false);
		
		// An existing list is kept, so a recreated activity resumes at the last page in history
		// rather than the starting asset.
		if(history == null){
			history = new ArrayList();
		}
		
		wv.setWebViewClient(new ExitAwareWebViewClient(this));
		
		// With the default 0, neither case runs and the WebView stays blank.
		int requestCode = this.getIntent().getIntExtra("RequestCode", 0);
		String filePath = this.getIntent().getStringExtra("FilePath");
		String fileName = this.getIntent().getStringExtra("FileName");
		switch(requestCode){
		case 1:
            // Any failure opening, reading or decoding the file is swallowed, and the page stays
            // empty.
            try{
                File inputFile = new File(fileName);
                FileInputStream ff = new FileInputStream(inputFile);
                // The buffer is sized from the file length, which is cast to int.
                byte[] data = new byte[(int)inputFile.length()];
                ff.read(data);
                ff.close();
                wv.loadDataWithBaseURL("http://dummy", new String(data, "UTF-8"), "text/html", "UTF-8", null);
                break;
            }catch(Exception e){ break; }
		case 2:
			if(history.size() == 0){
				history.add("file:///" + "android_asset" + "/" + filePath + fileName);
			}
			wv.loadUrl((String)history.get(history.size() - 1));
			break;
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtils.writeLog(this.getClass().getCanonicalName() + ".onDestroy");			
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            	// Navigation is popped only while more than one entry remains, so the last entry
            	// is never removed. The data group viewer is flagged to refresh when it resumes.
            	if(((PersistentStorage)this.getApplicationContext()).getNavigationStack().size() > 1){
            		((PersistentStorage)this.getApplicationContext()).popNavigation();
            		Activity_DataGroupViewer.refreshOnResume = true;
            	}
            	history = null;
            	finish();
                return true;
            default: return false;
        }
    }
	
}
