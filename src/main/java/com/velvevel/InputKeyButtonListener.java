/*
 * Appends the label of the clicked on-screen key to the password field of the master password
 * input screen.
 */
package com.velvevel;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

final class InputKeyButtonListener implements View.OnClickListener {

    final Activity_MasterPasswordInput inputActivity;

    InputKeyButtonListener(Activity_MasterPasswordInput _inputActivity) {
        inputActivity = _inputActivity;
    }

    @Override
    public final void onClick(View v) {
        if (((PersistentStorage) inputActivity.getApplicationContext()).isVibrationEnabled()) {
            AppUtils.vibrateShort(inputActivity.getApplicationContext());
        }
        // The clicked view must be a Button. Its displayed text, not an id, decides what is
        // appended, so a multi-character label appends every character.
        final Button b = (Button) v;
        final EditText ledit = (EditText) inputActivity.findViewById(ViewIds.passwordEdit);
        ledit.append(b.getText());
    }

}
