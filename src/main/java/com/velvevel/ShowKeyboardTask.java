/*
 * Timer task, started by AppUtils.showKeyboardDelayed, that toggles the soft keyboard through the
 * input method service. Any failure, such as a missing service, is ignored.
 */
package com.velvevel;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {

	final Context context;

	ShowKeyboardTask(Context c) {
		context = c;
	}

	@Override
	public final void run() {
		try {
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// A show flag of 0 forces nothing. HIDE_IMPLICIT_ONLY hides the keyboard only if it
			// was not shown explicitly.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
		} catch(Exception e) {
		}
	}
}
