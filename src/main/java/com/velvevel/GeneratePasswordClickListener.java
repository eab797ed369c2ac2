/*
 * Click handler for the generate action: after optional vibration it passes the activity to its
 * static fillPasswordButtons, which does all remaining work.
 */
package com.velvevel;

import android.view.View;

final class GeneratePasswordClickListener implements View.OnClickListener {

    final Activity_GeneratePassword pwdActivity;

    GeneratePasswordClickListener(Activity_GeneratePassword _passwordActivity) {
        pwdActivity = _passwordActivity;
    }

    @Override
    public final void onClick(View v) {
        if (((PersistentStorage) pwdActivity.getApplicationContext()).isVibrationEnabled()) {
            AppUtils.vibrateShort(pwdActivity.getApplicationContext());
        }
        Activity_GeneratePassword.fillPasswordButtons(pwdActivity);
    }

}
