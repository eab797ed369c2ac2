/*
 * Builds random passwords from the options on screen and hands the chosen one on.
 * fillPasswordButtons creates one generator and calls generatePassword three times to fill and
 * enable the three choice buttons. usePassword then acts on the RequestCode extra. Code 1 copies
 * the password to the clipboard and schedules a broadcast to clear it. Any other code either
 * returns the password with the DataCardFieldIndex extra as the activity result or opens the
 * unregistered-version screen.
 */
package com.velvevel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dortevo.cards.CardCrypto;
import com.dortevo.cards.LfsrGenerator;

public class Activity_GeneratePassword extends ProtectedActivity
{
	//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	// methods

	
	final String generatePassword(LfsrGenerator lfsr)
	{
		// read as a decimal number; empty or unreadable text counts as 0
		int length = 0 ;
		// parseInt also accepts a leading minus, so any int value can reach the generator from
		// here.
		try { length = Integer.parseInt(((EditText) findViewById(ViewIds.lengthInput)).getText().toString()) ; }
		catch (NumberFormatException e) {}
		
		boolean words    = ((CheckBox) findViewById(ViewIds.wordsCheck)).isChecked() ;
		boolean camel    = ((CheckBox) findViewById(ViewIds.camelCheck)).isChecked() ;
		boolean spaces   = ((CheckBox) findViewById(ViewIds.spacesCheck)).isChecked() ;
		boolean newlines = ((CheckBox) findViewById(ViewIds.newlinesCheck)).isChecked() ;
		
		String password ;
		// The word generator is not given the camel, spaces or newlines options, but the case step
		// below still applies to its result.
		if (words) password = CardCrypto.generateWordPassword(lfsr, length) ;
		else  password = CardCrypto.generateRandomPassword(lfsr, length, camel, spaces, newlines) ;
		
		// Case is forced only when camel is checked; the upper-case radio is tested last, so it
		// wins if both were checked, and "aBc" becomes "abc" with the lower-case radio.
		if (camel)
		{
			if (((RadioButton) findViewById(ViewIds.lowerCaseRadio)).isChecked()) password = password.toLowerCase() ;
			if (((RadioButton) findViewById(ViewIds.upperCaseRadio)).isChecked()) password = password.toUpperCase() ;
		}
		
		return password ;
	}

	//=================================
	// fill the three choice buttons with fresh passwords
	static void fillPasswordButtons(Activity_GeneratePassword activity)
	{
		// One generator is created per fill and passed to all three calls in order.
		LfsrGenerator lfsr = CardCrypto.newGenerator() ;
		
		Button button1 = (Button) activity.findViewById(ViewIds.passwordButton1) ;
		button1.setText(activity.generatePassword(lfsr)) ;
		button1.setEnabled(true) ;
		
		Button button2 = (Button) activity.findViewById(ViewIds.passwordButton2) ;
		button2.setText(activity.generatePassword(lfsr)) ;
		button2.setEnabled(true) ;
		
		Button button3 = (Button) activity.findViewById(ViewIds.passwordButton3) ;
		button3.setText(activity.generatePassword(lfsr)) ;
		button3.setEnabled(true) ;
	}

	//=================================
	// hand the chosen password to the clipboard or back to the caller
	static void usePassword(Activity_GeneratePassword activity, String password)
	{
		if (((PersistentStorage) activity.getApplicationContext()).isVibrationEnabled())
		{
			AppUtils.vibrateShort(activity.getApplicationContext()) ;
		}
		
		// A missing RequestCode extra reads as 0 and takes the default branch.
		switch (activity.getIntent().getIntExtra("RequestCode", 0))
		{
		case 1:
			try
			{
				((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(password) ;
				AppUtils.showInfoToast(activity, activity.getResources().getString(StringIds.passwordCopied), false) ;
				
				// schedule clearing of the clipboard
				int delay = ((PersistentStorage) activity.getApplicationContext()).getClipboardTimeout() * 1000 ;
				if (delay > 0)
				{
					Intent intent = new Intent(activity.getBaseContext(), Receiver_ClipboardAlarm.class) ;
					// Same request code, same target and FLAG_UPDATE_CURRENT yield the same
					// PendingIntent each time, and AlarmManager.set replaces an existing alarm for
					// it, so only the latest copy's timer stands.
					PendingIntent broadcast = PendingIntent.getBroadcast(activity.getBaseContext(), 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT) ;
					((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
							.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, broadcast) ;
				}
			}
			catch (Exception e) {}
			// Outside the try, so the activity closes even if copying or scheduling threw.
			activity.finish() ;
			break ;
			
		default:
		{
			if (((PersistentStorage) activity.getApplicationContext()).shouldExportNow())
			{
				// The field index is sent back with the password so the caller knows which field
				// to fill.
				int fieldIndex = activity.getIntent().getIntExtra("DataCardFieldIndex", 0) ;
				Intent intent = new Intent() ;
				intent.putExtra("DataCardFieldIndex", fieldIndex) ;
				intent.putExtra("RandomPassword", password) ;
				activity.setResult(RESULT_OK, intent) ;
				activity.finish() ;
				break ;
			}
			// In this branch no result is set and the activity is not finished, so it stays behind
			// the started screen.
			Intent intent = new Intent(activity, Activity_UnregisteredVersion.class) ;
			activity.getApplicationContext() ;
			PersistentStorage.isSupported() ;
			activity.startActivity(intent) ;
			break ;
		}
		}
	}

	//=================================
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState) ;

        // The title feature must be requested before setContentView and the custom title filled in
        // after it, on API levels below 11.
        if (android.os.Build.VERSION.SDK_INT < 11)
        {
        	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE) ;
        }
        
		setContentView(LayoutIds.generatePassword) ;
		
        if (android.os.Build.VERSION.SDK_INT < 11)
        {
        	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customTitle) ;
        	((TextView) findViewById(ViewIds.customTitleText)).setText(this.getTitle()) ;
        }
        
		((ImageButton) findViewById(ViewIds.lengthDecrement)).setOnClickListener(new PasswordLengthDecrementListener(this)) ;
		((ImageButton) findViewById(ViewIds.lengthIncrement)).setOnClickListener(new PasswordLengthIncrementListener(this)) ;
		
		((CheckBox) findViewById(ViewIds.wordsCheck)).setOnCheckedChangeListener(new CharacterSetCheckedListener(this)) ;
		
		((CheckBox) findViewById(ViewIds.camelCheck)).setOnCheckedChangeListener(new PasswordOptionsVisibilityListener(this)) ;
		
		((Button) findViewById(ViewIds.generateButton)).setOnClickListener(new GeneratePasswordClickListener(this)) ;
		
		((Button) findViewById(ViewIds.passwordButton1)).setOnClickListener(new PasswordChoiceListener(this)) ;
		((Button) findViewById(ViewIds.passwordButton2)).setOnClickListener(new PasswordChoiceListenerAlt(this)) ;
		((Button) findViewById(ViewIds.passwordButton3)).setOnClickListener(new PasswordChoiceListenerSecond(this)) ;
	}
}
