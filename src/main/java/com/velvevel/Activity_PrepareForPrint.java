/*
 * Builds, deletes and opens an HTML report of the root container, stored at
 * PersistentStorage.reportFile. onCreate wires a checkbox, three buttons and an info text to
 * listener objects that each receive this activity. The static helpers take the activity
 * explicitly and work only through its application context and resources. Each report helper first
 * checks shouldExportNow() and, when it is false, opens Activity_UnregisteredVersion instead of
 * touching the file.
 */
package com.velvevel;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;

public class Activity_PrepareForPrint extends ProtectedActivity {
	
	/**
	 * Taps counted by handleInfoClick. It is an instance field, so a new activity instance starts
	 * again at zero.
	 */
	int attemptCount = 0;
	
	/**
	 * writeHtmlReport receives four captions (title, group, element, field) plus the field type
	 * names. Its boolean result picks either the success toast or the fixed error text.
	 */
	static void createHtmlReport(Activity_PrepareForPrint activity) {
		if (!((PersistentStorage)activity.getApplicationContext()).shouldExportNow()) {
			Intent intent = new Intent(activity, Activity_UnregisteredVersion.class);
			
			((PersistentStorage)activity.getApplicationContext()).isSupported();
			
			activity.startActivity(intent);
		} else if (((PersistentStorage)activity.getApplicationContext()).getRootContainer()
				.writeHtmlReport(PersistentStorage.reportFile, new String[] {
						activity.getResources().getString(StringIds.reportTitle),
						activity.getResources().getString(StringIds.reportGroupCaption),
						activity.getResources().getString(StringIds.reportElementCaption),
						activity.getResources().getString(StringIds.reportFieldCaption)},
						activity.getResources().getStringArray(ArrayResIds.reportFieldTypes)))
			AppUtils.showInfoToast(activity, activity.getResources().getString(
					StringIds.reportCreated), false);
		else
			AppUtils.showSimpleToast(activity, "Error creating HTML report file!", false);
	}
	
	/**
	 * A toast appears only when the file existed and delete() returned true. A missing file or a
	 * failed delete gives no message.
	 */
	static void deleteHtmlReport(Activity_PrepareForPrint activity) {
		if (!((PersistentStorage)activity.getApplicationContext()).shouldExportNow()) {
			Intent intent = new Intent(activity, Activity_UnregisteredVersion.class);
			
			((PersistentStorage)activity.getApplicationContext()).isSupported();
			
			activity.startActivity(intent);
		} else {
			File reportFile = new File(PersistentStorage.reportFile);
			
			if (reportFile.exists() && reportFile.delete())
				AppUtils.showInfoToast(activity, activity.getResources().getString(
						StringIds.reportDeleted), false);
		}
	}
	
	/**
	 * The report path goes to Activity_WebViewer as the "FileName" extra, with "RequestCode" 1. If
	 * the file is missing, the reportNotFound toast is shown instead.
	 */
	static void viewHtmlReport(Activity_PrepareForPrint activity) {
		if (!((PersistentStorage)activity.getApplicationContext()).shouldExportNow()) {
			Intent intent = new Intent(activity, Activity_UnregisteredVersion.class);
			
			((PersistentStorage)activity.getApplicationContext()).isSupported();
			
			activity.startActivity(intent);
		} else if (new File(PersistentStorage.reportFile).exists()) {
			Intent intent = new Intent(activity, Activity_WebViewer.class);
			intent.putExtra("RequestCode", 1);
			intent.putExtra("FileName", PersistentStorage.reportFile);
			
			((PersistentStorage)activity.getApplicationContext()).isSupported();
			
			activity.startActivity(intent);
		} else
			AppUtils.showSimpleToast(activity, activity.getResources().getString(
					StringIds.reportNotFound), false);
	}
	
	// The diagnostic info is only revealed after the fifth tap
	static void handleInfoClick(Activity_PrepareForPrint activity) {
		// Taps one to four raise the counter from 0 to 4. From the fifth tap on, the count stays
		// at 4 and every tap rewrites the text.
		if (activity.attemptCount < 4)
			activity.attemptCount++;
		else {
			TextView infoView = (TextView)activity.findViewById(ViewIds.debugInfoText);
			infoView.setVisibility(View.VISIBLE);
			
			// The device id bytes become text through the platform default charset and are shown
			// on the line below the Android id.
			String details = new String(AppUtils.readDeviceIdBytes(activity));
			infoView.setText(AppUtils.getAndroidId(activity) + "\n" + details);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The custom title feature must be requested before setContentView and filled in after it.
		// From API 11 on, the default title is kept.
		if (Build.VERSION.SDK_INT < 11)
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(LayoutIds.prepareForPrint);
		
		if (Build.VERSION.SDK_INT < 11) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customTitle);
			
            TextView titleTextView = (TextView)findViewById(ViewIds.titleText);
            titleTextView.setText(getTitle());
		}
		
		((CheckBox)findViewById(ViewIds.printOptionCheckBox)).setOnCheckedChangeListener(
				new PrintOptionCheckListener(this));

		((Button)findViewById(ViewIds.printActionButton)).setOnClickListener(
				new CreateReportClickListener(this));

		((Button)findViewById(ViewIds.printSecondaryButton)).setOnClickListener(
				new DeleteReportClickListener(this));
		
		((Button)findViewById(ViewIds.printTertiaryButton)).setOnClickListener(
				new ViewReportClickListener(this));
		
		((TextView)findViewById(ViewIds.printInfoText)).setOnClickListener(
				new PrintInfoClickListener(this));
	}
}
