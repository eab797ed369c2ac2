/*
 * Long-press handler for keyboard keys that jumps between pager pages without animation.
 */
package com.velvevel;

import android.support.v4.view.ViewPager;
import android.view.View;

final class PagerToggleLongClickListener implements View.OnLongClickListener {

    final KeyboardPagerAdapter pagerAdapter;

    PagerToggleLongClickListener(KeyboardPagerAdapter _pagerAdapter) {
        pagerAdapter = _pagerAdapter;
    }

    @Override
    public final boolean onLongClick(View v) {
        // switch between the first two keyboard pages
        final ViewPager pager = (ViewPager) pagerAdapter.inputActivity.findViewById(ViewIds.keyboardPager);
        boolean result = false;
        // Page 0 goes to 1 and page 1 goes to 0, consuming the long press. On page 2 nothing
        // changes and false is returned, leaving the event unconsumed.
        switch (pager.getCurrentItem()) {
        case 0: {
            pager.setCurrentItem(1, false);
            result = true;
        }
        break;
        case 1: {
            pager.setCurrentItem(0, false);
            result = true;
        }
        break;
        }
        return result;
    }

}
