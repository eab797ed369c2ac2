/*
 * Key handler for the paged keyboard: it reaches the input activity through the adapter and
 * appends the pressed button's text to that activity's password field.
 */
package com.velvevel;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class KeyButtonClickListener implements View.OnClickListener {

    final KeyboardPagerAdapter pagerAdapter;

    KeyButtonClickListener(KeyboardPagerAdapter _pagerAdapter) {
        pagerAdapter = _pagerAdapter;
    }

    @Override
    public final void onClick(View v) {
        if (((PersistentStorage) pagerAdapter.inputActivity.getApplicationContext()).isVibrationEnabled()) {
            AppUtils.vibrateShort(pagerAdapter.inputActivity.getApplicationContext());
        }
        final Button b = (Button) v;
        // append always adds at the end of the text, whatever the cursor position is.
        final EditText ledit = (EditText) pagerAdapter.inputActivity.findViewById(ViewIds.passwordEdit);
        ledit.append(b.getText());
    }

}
