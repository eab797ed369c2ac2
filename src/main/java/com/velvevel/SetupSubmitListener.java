/*
 * Submit button handler for the master password setup screen: it vibrates when the stored setting
 * enables it, then calls the activity's submitPassword.
 */
package com.velvevel;

import android.view.View;

final class SetupSubmitListener implements View.OnClickListener {

    final Activity_MasterPasswordSetup setupActivity;

    SetupSubmitListener(Activity_MasterPasswordSetup _setupActivity) {
        setupActivity = _setupActivity;
    }

    @Override
    public final void onClick(View v) {
        if (((PersistentStorage) setupActivity.getApplicationContext()).isVibrationEnabled()) {
            AppUtils.vibrateShort(setupActivity.getApplicationContext());
        }
        setupActivity.submitPassword();
    }

}
