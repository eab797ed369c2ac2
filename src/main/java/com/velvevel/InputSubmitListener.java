/*
 * Submit button handler for the master password input screen: it vibrates when the stored setting
 * enables it, then calls the activity's submitPassword.
 */
package com.velvevel;

import android.view.View;

final class InputSubmitListener implements View.OnClickListener {

    final Activity_MasterPasswordInput inputActivity;

    InputSubmitListener(Activity_MasterPasswordInput _inputActivity) {
        inputActivity = _inputActivity;
    }

    @Override
    public final void onClick(View v) {
        if (((PersistentStorage) inputActivity.getApplicationContext()).isVibrationEnabled()) {
            AppUtils.vibrateShort(inputActivity.getApplicationContext());
        }
        inputActivity.submitPassword();
    }

}
