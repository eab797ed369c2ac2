/*
 * Supplies three pre-inflated keyboard pages to a ViewPager on the master password input screen.
 * The constructor picks a page set from the stored layout and, for the default layout, the
 * classic-QWERTY flag. It then wires each page's keys, next-page and backspace buttons to
 * listeners that reach the activity through this adapter. The pager attaches and detaches these
 * same View instances.
 */
package com.velvevel;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

final class KeyboardPagerAdapter extends PagerAdapter {

    final Activity_MasterPasswordInput inputActivity;
    /**
     * Holds exactly the three inflated pages in display order; getCount and instantiateItem depend
     * on that size and order.
     */
    private ArrayList pages = null;

    public KeyboardPagerAdapter(Activity_MasterPasswordInput _inputActivity) {
        super();
        inputActivity = _inputActivity;
        pages = new ArrayList();

        final LayoutInflater inflater = (LayoutInflater) inputActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Layout value 2 selects the alternative pages; every other value falls to the default
        // branch.
        switch (((PersistentStorage) inputActivity.getApplicationContext()).getKeyboardLayout()) {
        case 2: {
            View page = inflater.inflate(LayoutIds.keyboardAltPage1, null);
            addKeyListeners(page);
            pages.add(page);

            page = inflater.inflate(LayoutIds.keyboardAltPage2, null);
            addKeyListeners(page);
            pages.add(page);

            page = inflater.inflate(LayoutIds.keyboardAltPage3, null);
            addKeyListeners(page);
            pages.add(page);
        }
        break;
        default: {
            final boolean is_classicqwerty = ((PersistentStorage) inputActivity.getApplicationContext())
                    .isClassicQwertyKeyboard();
            View page;

            if (is_classicqwerty) {
                page = inflater.inflate(LayoutIds.keyboardClassicPage1, null);
            } else {
                page = inflater.inflate(LayoutIds.keyboardPage1, null);
            }
            addKeyListeners(page);
            pages.add(page);

            if (is_classicqwerty) {
                page = inflater.inflate(LayoutIds.keyboardClassicPage2, null);
            } else {
                page = inflater.inflate(LayoutIds.keyboardPage2, null);
            }
            addKeyListeners(page);
            pages.add(page);

            if (is_classicqwerty) {
                page = inflater.inflate(LayoutIds.keyboardClassicPage3, null);
            } else {
                page = inflater.inflate(LayoutIds.keyboardPage3, null);
            }
            addKeyListeners(page);
            pages.add(page);
        }
        break;
        }
    }

    /**
     * A page may hold fewer than 30 keys, and names not found on it give null and are skipped. The
     * next-page and backspace buttons must exist, though, or the unguarded calls throw
     * NullPointerException.
     */
    private void addKeyListeners(View layout) {
        // key buttons are looked up by their resource names KeyButton1..KeyButton30
        for (int i = 1; i <= 30; ++i) {
            final int id = inputActivity.getResources().getIdentifier("KeyButton" + i, "id", inputActivity.getPackageName());
            final Button keybutton = (Button) layout.findViewById(id);
            if (keybutton != null) {
                keybutton.setOnClickListener(new KeyButtonClickListener(this));
                keybutton.setOnLongClickListener(new PagerToggleLongClickListener(this));
            }
        }
        ((Button) layout.findViewById(ViewIds.nextPageButton)).setOnClickListener(new PagerNextClickListener(this));
        ((Button) layout.findViewById(ViewIds.backspaceButton)).setOnClickListener(new PagerBackspaceClickListener(this));
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public final void finishUpdate(View container) {
    }

    @Override
    public final int getCount() {
        // Fixed at three to match the pages list; a larger count would make instantiateItem index
        // past its end.
        return 3;
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        // The cached view is reused, so destroyItem must have removed it from the pager before it
        // is added again. Fonts are reapplied on every attach.
        final View v = (View) pages.get(position);
        ((ViewPager) container).addView(v, 0);
        ((PersistentStorage) inputActivity.getApplicationContext()).initFonts(inputActivity, v);
        return v;
    }

    @Override
    public final boolean isViewFromObject(View page, Object object) {
        // Each page object is its view, so an identity check is enough.
        return page == object;
    }

    @Override
    public final void restoreState(Parcelable p, ClassLoader c) {
    }

    @Override
    public final Parcelable saveState() {
        return null;
    }

    @Override
    public final void startUpdate(View container) {
    }

}
