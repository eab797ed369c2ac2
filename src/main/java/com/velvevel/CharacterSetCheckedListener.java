/*
 * Reacts to a compound button on the password generator screen. Checking it forces the three
 * charset checkboxes into a fixed state and disables them; unchecking it only re-enables them.
 */
package com.velvevel;

import android.widget.CheckBox;
import android.widget.CompoundButton;

final class CharacterSetCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final Activity_GeneratePassword pwdActivity;

    CharacterSetCheckedListener(Activity_GeneratePassword _passwordActivity) {
        pwdActivity = _passwordActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking only unlocks the boxes, so the primary-on, others-off values forced here stay
        // until the user changes them.
        if (isChecked) {
            // force a fixed charset selection and lock the checkboxes
            CheckBox cb = (CheckBox) pwdActivity.findViewById(ViewIds.primaryCharsetCheckBox);
            cb.setChecked(true);
            cb.setEnabled(false);
            cb = (CheckBox) pwdActivity.findViewById(ViewIds.secondaryCharsetCheckBox);
            cb.setChecked(false);
            cb.setEnabled(false);
            cb = (CheckBox) pwdActivity.findViewById(ViewIds.extraCharsetCheckBox);
            cb.setChecked(false);
            cb.setEnabled(false);
        } else {
            ((CheckBox) pwdActivity.findViewById(ViewIds.primaryCharsetCheckBox)).setEnabled(true);
            ((CheckBox) pwdActivity.findViewById(ViewIds.secondaryCharsetCheckBox)).setEnabled(true);
            ((CheckBox) pwdActivity.findViewById(ViewIds.extraCharsetCheckBox)).setEnabled(true);
        }
    }

}
