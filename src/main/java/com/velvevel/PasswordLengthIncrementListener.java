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
        // decode also accepts hex and octal, so "010" gives 8. Empty or non-numeric text throws
        // NumberFormatException.
        int len = Integer.decode(cledit.getText().toString());
        // The length is capped at 256. A value of 256 or more is written back unchanged.
        if (len < 256) {
            len++;
        }
        cledit.setText(String.valueOf(len));
    }

}
