/*
 * Touch handler on the master password setup screen. It shows the field's text in plain form
 * during a press by removing its transformation, then masks it again with a new
 * PasswordTransformationMethod when the press ends or is cancelled.
 */
package com.velvevel;

import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class SetupPasswordVisibilityTouchListener implements View.OnTouchListener {

    final Activity_MasterPasswordSetup setupActivity;

    SetupPasswordVisibilityTouchListener(Activity_MasterPasswordSetup _setupActivity) {
        setupActivity = _setupActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // password is shown in plain text only while the view is pressed
        final EditText ledit = (EditText) setupActivity.findViewById(ViewIds.passwordEdit);
        final int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            if (((PersistentStorage) setupActivity.getApplicationContext()).isVibrationEnabled()) {
                AppUtils.vibrateShort(setupActivity.getApplicationContext());
            }
            // The selection bounds are saved before the transformation is swapped and reapplied
            // after it, so the cursor stays where the user left it.
            final int start = ledit.getSelectionStart();
            final int end = ledit.getSelectionEnd();
            ledit.setTransformationMethod(null);
            ledit.setSelection(start, end);
        }
        break;
        // CANCEL shares the UP branch so the text is masked again even when a parent takes over
        // the gesture.
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP: {
            final int start = ledit.getSelectionStart();
            final int end = ledit.getSelectionEnd();
            ledit.setTransformationMethod(new PasswordTransformationMethod());
            ledit.setSelection(start, end);
        }
        break;
        }
        // Returning false leaves every event unconsumed, so the view's own touch and click
        // handling still runs.
        return false;
    }

}
