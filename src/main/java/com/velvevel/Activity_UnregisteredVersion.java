package com.velvevel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Screen shown for the unregistered version of the application.
 * @see ProtectedActivity
 */
public class Activity_UnregisteredVersion extends ProtectedActivity {
	
	/**
	 * Opens the marketplace listing of the full version of the application.
	 * @param act The activity.
	 */
	public static void openMarketListing(Activity act){
	    try{
	        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.securevaultfull")));
	    }catch(Exception e){
	    	AppUtils.showSimpleToast(act, act.getResources().getString(StringIds.marketNotFound), false);
	    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
	    // The custom title feature has to be requested before setContentView, so this check comes
	    // before the layout is set.
	    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){ 
	    	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    }
	    
	    setContentView(LayoutIds.activityUnregisteredVersion);
	    
	    // setFeatureInt only works once the content view exists; the title text is then copied
	    // from the activity title.
	    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){ 
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customTitle);
            ((TextView)findViewById(ViewIds.titleText)).setText(this.getTitle()); 
	    }

	    Button updateButton = (Button)findViewById(ViewIds.marketButton);
	    updateButton.setOnClickListener(new UnregisteredClickListener(this));
	}
	
}
