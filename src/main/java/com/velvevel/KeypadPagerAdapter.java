/*
 * Builds and serves the three keypad pages for the master password screen. The constructor
 * inflates a capitals, a small letters and a numbers page, choosing the alternate layouts when the
 * stored keyboard layout is 2 and otherwise the classic or standard set, and wires each key's
 * listeners once. The ViewPager then attaches and detaches these same cached views through
 * instantiateItem and destroyItem, so no page is inflated twice.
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

/**
 	Implements pager adapter to host keypad pages.
**/

final class KeypadPagerAdapter extends PagerAdapter{
	
	/**
	 * Holds the inflated pages in the order capitals, smalls, numbers; list indexes match pager
	 * positions 0 to 2.
	 */
	private ArrayList pages = null;
	final Activity_MasterPasswordSetup activity;
	
	public KeypadPagerAdapter(Activity_MasterPasswordSetup context){
		activity = context;
		pages = new ArrayList();
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		switch (((PersistentStorage)context.getApplicationContext()).getKeyboardLayout()){
			case 2:
				View view = inflater.inflate(LayoutIds.alternateKeypadCapitals, null);
				addKeyListeners(view);
				pages.add(view);
				view = inflater.inflate(LayoutIds.alternateKeypadSmalls, null);
				addKeyListeners(view);
				pages.add(view);
				view = inflater.inflate(LayoutIds.alternateKeypadNumbers, null);
				addKeyListeners(view);
				pages.add(view);
			break;
			default:
				boolean classicQwerty = ((PersistentStorage)context.getApplicationContext()).isClassicQwertyKeyboard();
				int layoutCapital, layoutSmall, layoutNumbers;
				if (classicQwerty){
					layoutCapital = LayoutIds.classicKeypadCapitals;
					layoutSmall = LayoutIds.classicKeypadSmalls;
					layoutNumbers = LayoutIds.classicKeypadNumbers;
				}else{
					layoutCapital = LayoutIds.keypadCapitals;
					layoutSmall = LayoutIds.keypadSmalls;
					layoutNumbers = LayoutIds.keypadNumbers;
				}
				View page = inflater.inflate(layoutCapital, null);
				addKeyListeners(page);
				pages.add(page);
				page = inflater.inflate(layoutSmall, null);
				addKeyListeners(page);
				pages.add(page);
				page = inflater.inflate(layoutNumbers, null);
				addKeyListeners(page);
				pages.add(page);
			break;
		}
	}

	@Override
	public final Object instantiateItem(View collection, int position) {
	    // Returns the cached view rather than inflating one, so the position must be 0 to 2; fonts
	    // are applied again each time the page is attached.
	    View v = (View)pages.get(position);
	    ((ViewPager) collection).addView(v, 0);
	    ((PersistentStorage)activity.getApplicationContext()).initFonts(this.activity, v);
	    return v;
  	}

	//add listeners for each key
	private void addKeyListeners(View view){
		// Key buttons are looked up by the resource names KeyButton1 to KeyButton30; a layout
		// lacking any of these just skips it.
		for (int ii = 1; ii <= 30; ii++){
			Button button = (Button)view.findViewById(activity.getResources().getIdentifier("KeyButton" + ii, "id", activity.getPackageName()));
			if (button != null){
				button.setOnClickListener(new KeyClickListener(this));
				button.setOnLongClickListener(new KeyLongClickListener(this));
			}
		}
		((Button)view.findViewById(ViewIds.nextPageButton)).setOnClickListener(new NextPageClickListener(this));
		((Button)view.findViewById(ViewIds.backspaceButton)).setOnClickListener(new BackspaceClickListener(this));
	}
	
	@Override
	public final int getCount() {
	    // Fixed at three to match the pages built in the constructor.
	    return 3;
	}

	@Override
  	public final boolean isViewFromObject(View arg0, Object arg1) {
	    // Works because instantiateItem returns the page view itself as the key object.
	    return arg0 == arg1;
	}

	@Override
  	public final void startUpdate(View arg0) {
	}

	@Override
  	public final void finishUpdate(View arg0) {
  	}

	@Override
  	public final void restoreState(Parcelable arg0, ClassLoader arg1) {
  	}

	@Override
	public final Parcelable saveState() {
	    return null;
    }

	@Override
  	public final void destroyItem(View arg0, int arg1, Object arg2) {
	    ((ViewPager) arg0).removeView((View) arg2);
    }	
}
