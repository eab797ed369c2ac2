package com.velvevel;

import android.view.View;
import android.widget.EditText;

final class PasswordLengthDecrementListener implements View.OnClickListener {

    final Activity_GeneratePassword pwdActivity;

    PasswordLengthDecrementListener(Activity_GeneratePassword _passwordActivity) {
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
        // This button never lowers the length below 3. A value of 3 or less is written back
        // unchanged.
        if (len > 3) {
            len--;
        }
        cledit.setText(String.valueOf(len));
    }

}
