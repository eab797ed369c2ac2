/*
 * Shows the generator's options radio group while its controlling compound button is checked and
 * removes it from the layout when unchecked.
 */
package com.velvevel;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

final class PasswordOptionsVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final Activity_GeneratePassword pwdActivity;

    PasswordOptionsVisibilityListener(Activity_GeneratePassword _passwordActivity) {
        pwdActivity = _passwordActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final RadioGroup buttongroup = (RadioGroup) pwdActivity.findViewById(ViewIds.optionsRadioGroup);
        if (isChecked) {
            buttongroup.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, frees the group's space so the surrounding layout closes up.
            buttongroup.setVisibility(View.GONE);
        }
    }

}
