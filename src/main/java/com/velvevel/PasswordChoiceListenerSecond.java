/*
 * Click handler for a third set of password choice buttons that sends the clicked label to
 * Activity_GeneratePassword.usePassword.
 */
package com.velvevel;

import android.view.View;
import android.widget.Button;

final class PasswordChoiceListenerSecond implements View.OnClickListener {

    final Activity_GeneratePassword pwdActivity;

    PasswordChoiceListenerSecond(Activity_GeneratePassword _passwordActivity) {
        pwdActivity = _passwordActivity;
    }

    @Override
    public final void onClick(View v) {
        // v must be a Button. Its label text is passed on as the password.
        final Button b = (Button) v;
        // toString copies the button's current text, so later label changes do not affect this
        // value.
        final String val = b.getText().toString();
        Activity_GeneratePassword.usePassword(pwdActivity, val);
    }

}
