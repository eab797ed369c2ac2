/*
 * Backspace handler on the paged keyboard: it removes the final character of the password field,
 * which it reaches through the adapter's activity.
 */
package com.velvevel;

import android.view.View;
import android.widget.EditText;

final class PagerBackspaceClickListener implements View.OnClickListener {

    final KeyboardPagerAdapter pagerAdapter;

    PagerBackspaceClickListener(KeyboardPagerAdapter _pagerAdapter) {
        pagerAdapter = _pagerAdapter;
    }

    @Override
    public final void onClick(View v) {
        if (((PersistentStorage) pagerAdapter.inputActivity.getApplicationContext()).isVibrationEnabled()) {
            AppUtils.vibrateShort(pagerAdapter.inputActivity.getApplicationContext());
        }
        final EditText ledit = (EditText) pagerAdapter.inputActivity.findViewById(ViewIds.passwordEdit);
        final CharSequence cs = ledit.getText();
        // Empty text is left untouched; otherwise one trailing character is cut, so "pw1" becomes
        // "pw".
        if (cs.length() > 0) {
            ledit.setText(cs.subSequence(0, cs.length() - 1));
        }
    }

}
