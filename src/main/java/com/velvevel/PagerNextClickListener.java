/*
 * Moves the keyboard pager to its next page with smooth scrolling, wrapping from the last page
 * back to the first.
 */
package com.velvevel;

import android.support.v4.view.ViewPager;
import android.view.View;

final class PagerNextClickListener implements View.OnClickListener {

    final KeyboardPagerAdapter pagerAdapter;

    PagerNextClickListener(KeyboardPagerAdapter _pagerAdapter) {
        pagerAdapter = _pagerAdapter;
    }

    @Override
    public final void onClick(View v) {
        if (((PersistentStorage) pagerAdapter.inputActivity.getApplicationContext()).isVibrationEnabled()) {
            AppUtils.vibrateShort(pagerAdapter.inputActivity.getApplicationContext());
        }
        final ViewPager pager = (ViewPager) pagerAdapter.inputActivity.findViewById(ViewIds.keyboardPager);
        int itemnum = pager.getCurrentItem();
        // Pages 0 and 1 step forward, and page 2, the last of three, wraps to 0, so repeated
        // clicks cycle 0, 1, 2, 0.
        if (itemnum < 2) {
            itemnum++;
        } else {
            itemnum = 0;
        }
        pager.setCurrentItem(itemnum, true);
    }

}
