/*
 * A long press on any key toggles the keypad pager between its first two pages without animation.
 */
package com.velvevel;

import android.support.v4.view.ViewPager;
import android.view.View;

final class KeyLongClickListener implements View.OnLongClickListener{

	final KeypadPagerAdapter adapter;

	KeyLongClickListener(KeypadPagerAdapter padapter){
		adapter = padapter;
	}

	@Override
	public final boolean onLongClick(View arg0) {
		boolean handled = true;
		ViewPager pager = (ViewPager)adapter.activity.findViewById(ViewIds.keypadPager);
		switch (pager.getCurrentItem())
		{
			case 0:
			pager.setCurrentItem(1, false);
			break;
			case 1:
			pager.setCurrentItem(0, false);
			break;
			// On the third page nothing changes and false is returned, so the long click is not
			// consumed.
			default:
			handled = false;
		}
		return handled;
	}
}
