/*
 * Ties three print buttons to a checkbox: checking it enables print now, print data card and print
 * password, and unchecking disables all three.
 */
package com.velvevel;

import android.widget.Button;
import android.widget.CompoundButton;

final class PrintOptionCheckListener implements CompoundButton.OnCheckedChangeListener {

	final Activity_PrepareForPrint activity;

	PrintOptionCheckListener(Activity_PrepareForPrint context){
		activity = context;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The vibration happens on every change, whether the box was checked or unchecked.
		if (((PersistentStorage)activity.getApplicationContext()).isVibrationEnabled()){
			AppUtils.vibrateShort(activity.getApplicationContext());
		}
		((Button)activity.findViewById(ViewIds.printNowButton)).setEnabled(isChecked);
		((Button)activity.findViewById(ViewIds.printDataCardButton)).setEnabled(isChecked);
		((Button)activity.findViewById(ViewIds.printPasswordButton)).setEnabled(isChecked);
	}
	
}
