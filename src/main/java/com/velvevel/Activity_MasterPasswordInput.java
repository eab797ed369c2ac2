/*
 * Password entry screen for an existing vault, laid out by the keyboard layout stored in
 * PersistentStorage. onCreate shows only the input that layout needs: a drawn graphic key, the
 * system keyboard, a ten-key PIN pad with backspace, or a paged on-screen keyboard. It also wires
 * the reveal, done and cancel buttons. submitPassword reads the drawn pattern or the text field
 * and finishes with RESULT_OK, and cancelInput finishes with no result.
 */
package com.velvevel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * Asks for the master password of the existing vault and returns it to Activity_Main under the
 * "MasterPassword" extra.
 */
public class Activity_MasterPasswordInput extends CustomActivity {

	/**
	 * 1 QWERTY, 2 ABCDEF, 3 graphic key, 4 Android keyboard, 5 PIN.
	 */
	int keyboardLayout;

	final void submitPassword() {
		// Layout 3 hides the text field, so its password is the encoded pattern drawn on the
		// canvas.
		String password = keyboardLayout == 3 ? GraphicKeyCanvas.encodePattern()
				: ((EditText)findViewById(ViewIds.passwordEdit)).getText().toString();
		setResult(RESULT_OK, new Intent().putExtra("MasterPassword", password));
		finish();
	}

	final void cancelInput() {
		// Nothing is set as the result, so the caller sees RESULT_CANCELED and Activity_Main
		// closes the app.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.master_password_input);
		
		keyboardLayout = ((PersistentStorage)getApplicationContext()).getKeyboardLayout();
		EditText passwordEdit = (EditText)findViewById(ViewIds.passwordEdit);
		
		switch (keyboardLayout) {
		case 3:
			// GraphicKeyCanvas keeps its context, grid size and points in static fields; the fresh
			// list drops any pattern left over from an earlier screen.
			GraphicKeyCanvas.appContext = getApplicationContext();
			GraphicKeyCanvas.gridSize = ((PersistentStorage)getApplicationContext()).getGraphicKeySize();
			GraphicKeyCanvas.pathPoints = new ArrayList();
			findViewById(R.id.graphicKeyCanvas).setVisibility(View.VISIBLE);
			passwordEdit.setVisibility(View.GONE);
			break;
		case 4:
			passwordEdit.setFocusableInTouchMode(true);
			passwordEdit.requestFocus();
			AppUtils.showKeyboardDelayed(this);
			break;
		case 5:
			findViewById(R.id.pinPad).setVisibility(View.VISIBLE);
			// Ids are looked up by name, KeyButton1 through KeyButton10, so the layout must define
			// all ten or findViewById returns null.
			for (int ii = 1; ii <= 10; ii++)
				findViewById(getResources().getIdentifier("KeyButton" + ii, "id", getPackageName()))
						.setOnClickListener(new InputKeyButtonListener(this));
			findViewById(ViewIds.backspaceButton).setOnClickListener(new InputBackspaceListener(this));
			break;
		default:
			ViewPager pager = (ViewPager)findViewById(ViewIds.keyboardPager);
			pager.setAdapter(new KeyboardPagerAdapter(this));
			pager.setVisibility(View.VISIBLE);
		}
		
		findViewById(ViewIds.revealButton).setOnTouchListener(new PasswordVisibilityTouchListener(this));
		findViewById(ViewIds.doneButton).setOnClickListener(new InputSubmitListener(this));
		findViewById(ViewIds.cancelButton).setOnClickListener(new InputCancelListener(this));
	}
}
