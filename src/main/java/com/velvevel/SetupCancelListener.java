/*
 * Cancel button handler for the master password setup screen: it vibrates when the stored setting
 * enables it, then calls the activity's cancelSetup.
 */
package com.velvevel;

import android.view.View;

final class SetupCancelListener implements View.OnClickListener {

    final Activity_MasterPasswordSetup setupActivity;

    SetupCancelListener(Activity_MasterPasswordSetup _setupActivity) {
        setupActivity = _setupActivity;
    }

    @Override
    public final void onClick(View v) {
        if (((PersistentStorage) setupActivity.getApplicationContext()).isVibrationEnabled()) {
            AppUtils.vibrateShort(setupActivity.getApplicationContext());
        }
        setupActivity.cancelSetup();
    }

}
