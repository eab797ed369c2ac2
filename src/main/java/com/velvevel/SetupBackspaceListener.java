/*
 * Deletes the last character of the master password setup field on each click, vibrating first
 * when the stored setting enables it.
 */
package com.velvevel;

import android.view.View;
import android.widget.EditText;

final class SetupBackspaceListener implements View.OnClickListener {

    final Activity_MasterPasswordSetup setupActivity;

    SetupBackspaceListener(Activity_MasterPasswordSetup _setupActivity) {
        setupActivity = _setupActivity;
    }

    @Override
    public final void onClick(View v) {
        if (((PersistentStorage) setupActivity.getApplicationContext()).isVibrationEnabled()) {
            AppUtils.vibrateShort(setupActivity.getApplicationContext());
        }
        final EditText ledit = (EditText) setupActivity.findViewById(ViewIds.passwordEdit);
        final CharSequence cs = ledit.getText();
        // The length guard keeps subSequence from being given an end of -1 on an empty field;
        // "abc" becomes "ab".
        if (cs.length() > 0) {
            ledit.setText(cs.subSequence(0, cs.length() - 1));
        }
    }

}
