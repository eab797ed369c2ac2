/*
 * Base activity that marks its window secure on API 11 and later, applies the stored theme and
 * language, and fades in and out when the application enables custom animation. After creation it
 * passes the decor view to the application's initFonts. The back key is routed to handleBack,
 * which subclasses override: on Donut and earlier it is checked on key down, and on later versions
 * on key up. Only the first, non-repeated event of a press counts.
 */
package com.velvevel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

/**
 * The purpose of this class is to apply the current theme and language when a new
 * activity is launched.
 */
public class CustomActivity extends Activity {

	@Override
	public void finish() {
		 super.finish();
		 // overridePendingTransition is available from Eclair on; it is called after super.finish
		 // so the fade applies to this closing transition.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
		     if(((PersistentStorage)this.getApplicationContext()).isCustomAnimationEnabled()){
			     this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		     }
		 }
	}

	/**
	 * Returning false keeps the system back behaviour; subclasses return true once they have
	 * handled the key themselves.
	 */
	protected boolean handleBack(){
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    if (Build.VERSION.SDK_INT >= 11){
	        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	    }
	    // Runs before subclasses call setContentView, because they call super.onCreate first, so
	    // the theme and language reach the inflated layout.
	    AppUtils.applyTheme(this);
		AppUtils.applyLanguage(this);	
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
		    if(((PersistentStorage)this.getApplicationContext()).isCustomAnimationEnabled()){
		    	this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		    }
		}
	}
	
	/**
	 * Hands the decor view of the activity to the application once creation is complete.
	 */
	@Override
	public void onPostCreate(Bundle savedInstanceState){
		super.onPostCreate(savedInstanceState);
		( (PersistentStorage)this.getApplicationContext()).initFonts(this, getWindow().getDecorView());
	}
	
	@Override
	public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas){
		// Returning true tells the system the thumbnail was drawn, so it does not fill in a
		// default image of the screen.
		return true;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
        case KeyEvent.KEYCODE_BACK:
            // The version checks split the work so exactly one of onKeyDown and onKeyUp calls
            // handleBack for a press.
            if(event.getRepeatCount() == 0 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT){
                if(handleBack()){
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch(keyCode){
        case KeyEvent.KEYCODE_BACK:
            if(event.getRepeatCount() == 0 && Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT){
                if(handleBack()){
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

}
