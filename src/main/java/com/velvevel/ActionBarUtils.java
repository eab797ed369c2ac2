/*
 * Turns on the action bar home button of a given activity.
 */
package com.velvevel;

import android.app.Activity;

public final class ActionBarUtils {
	protected static void enableHomeButton(Activity a) {
		a.getActionBar().setHomeButtonEnabled(true);
	}
}
