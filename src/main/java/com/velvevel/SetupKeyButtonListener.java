/*
 * Appends the label of the clicked on-screen key to the password field of the master password
 * setup screen.
 */
package com.velvevel;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class SetupKeyButtonListener implements View.OnClickListener {

    final Activity_MasterPasswordSetup setupActivity;

    SetupKeyButtonListener(Activity_MasterPasswordSetup _setupActivity) {
        setupActivity = _setupActivity;
    }

    @Override
    public final void onClick(View v) {
        if (((PersistentStorage) setupActivity.getApplicationContext()).isVibrationEnabled()) {
            AppUtils.vibrateShort(setupActivity.getApplicationContext());
        }
        // The clicked view must be a Button. Its displayed text decides what is appended, and
        // append always adds at the end of the field.
        final Button b = (Button) v;
        final EditText ledit = (EditText) setupActivity.findViewById(ViewIds.passwordEdit);
        ledit.append(b.getText());
    }

}
