/*
 * Moves the keypad pager to the next page with animation, wrapping from the last page back to the
 * first.
 */
package com.velvevel;

import android.support.v4.view.ViewPager;
import android.view.View;

final class NextPageClickListener implements View.OnClickListener{
	final KeypadPagerAdapter adapter;

	NextPageClickListener(KeypadPagerAdapter padapter){
		adapter = padapter;
	}

	@Override
	public final void onClick(View arg0) {
		if (((PersistentStorage)adapter.activity.getApplicationContext()).isVibrationEnabled()){
			AppUtils.vibrateShort(adapter.activity.getApplicationContext());
		}
		ViewPager pager = (ViewPager)adapter.activity.findViewById(ViewIds.keypadPager);
		int current = pager.getCurrentItem();
		// Pages run 0 to 2: from 2 the index wraps to 0, so three presses return to the starting
		// page.
		if (current < 2)
			current ++;
		else
			current = 0;
		pager.setCurrentItem(current, true);
	}
}
