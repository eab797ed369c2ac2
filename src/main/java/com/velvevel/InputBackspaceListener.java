/*
 * Deletes the last character of the master password input field on each click, vibrating first
 * when the stored setting enables it.
 */
package com.velvevel;

import android.view.View;
import android.widget.EditText;

final class InputBackspaceListener implements View.OnClickListener {

    final Activity_MasterPasswordInput inputActivity;

    InputBackspaceListener(Activity_MasterPasswordInput _inputActivity) {
        inputActivity = _inputActivity;
    }

    @Override
    public final void onClick(View v) {
        if (((PersistentStorage) inputActivity.getApplicationContext()).isVibrationEnabled()) {
            AppUtils.vibrateShort(inputActivity.getApplicationContext());
        }
        final EditText ledit = (EditText) inputActivity.findViewById(ViewIds.passwordEdit);
        final CharSequence cs = ledit.getText();
        // The length guard keeps subSequence from being given an end of -1 on an empty field;
        // "abc" becomes "ab".
        if (cs.length() > 0) {
            ledit.setText(cs.subSequence(0, cs.length() - 1));
        }
    }

}
