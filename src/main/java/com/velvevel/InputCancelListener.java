/*
 * Cancel button handler for the master password input screen: it vibrates when the stored setting
 * enables it, then hands control to the activity's cancelInput.
 */
package com.velvevel;

import android.view.View;

final class InputCancelListener implements View.OnClickListener {

    final Activity_MasterPasswordInput inputActivity;

    InputCancelListener(Activity_MasterPasswordInput _inputActivity) {
        inputActivity = _inputActivity;
    }

    @Override
    public final void onClick(View v) {
        if (((PersistentStorage) inputActivity.getApplicationContext()).isVibrationEnabled()) {
            AppUtils.vibrateShort(inputActivity.getApplicationContext());
        }
        inputActivity.cancelInput();
    }

}
