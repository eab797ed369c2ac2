/*
 * Raises the number in the generator's length field by one per click, stopping at 256.
 */
package com.velvevel;

import android.view.View;
import android.widget.EditText;

final class PasswordLengthIncrementListener implements View.OnClickListener {

    final Activity_GeneratePassword pwdActivity;

    PasswordLengthIncrementListener(Activity_GeneratePassword _passwordActivity) {
        pwdActivity = _passwordActivity;
    }

    @Override
    public final void onClick(View v) {
        if (((PersistentStorage) pwdActivity.getApplicationContext()).isVibrationEnabled()) {
            AppUtils.vibrateShort(pwdActivity.getApplicationContext());
        }
        final EditText cledit = (EditText) pwdActivity.findViewById(ViewIds.passwordLength);
        // Read as a decimal number, so "010" gives 10. Empty or unreadable text counts as 0.
        int len = 0;
        try {
            len = Integer.parseInt(cledit.getText().toString());
        } catch (NumberFormatException e) {
        }
        // "255" becomes 256, "256" stays 256, and empty text becomes "1" because it reads as 0.
        if (len < 256) {
            len++;
        }
        // The field is always rewritten, which also normalizes text such as "+7" to "8".
        cledit.setText(String.valueOf(len));
    }

}
