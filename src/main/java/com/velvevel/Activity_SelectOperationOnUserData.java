/*
 * Menu of data operations: print preparation, export, e-mailing the vault file, creating and
 * restoring backups, changing the master password and removing passwords. Each button gets a
 * listener built with this activity, and the static helpers start the matching screens or dialogs.
 * A password change runs in order: a first entry (code 146), a second entry (code 147), a
 * comparison, then dialog 1. Dialog 1 shows strength and search space, and its yes button goes to
 * RemoveAndShowResetDialogListener. The two entries are kept in the static fields between steps.
 */
package com.velvevel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dortevo.cards.CardCrypto;
import com.dortevo.cards.SecureChars;

public class Activity_SelectOperationOnUserData extends ProtectedActivity {
	
	/**
	 * Hold the first and second entry of the new master password between the two setup screens.
	 * Both are set back to null after a mismatch and in applyNewMasterPassword.
	 */
	static char[] firstPassword = null;
	static char[] secondPassword = null;
	
	static void openPrepareForPrint(Activity_SelectOperationOnUserData activity) {
		Intent intent = new Intent(activity, Activity_PrepareForPrint.class);
		
		((PersistentStorage)activity.getApplicationContext()).isSupported();
		
		activity.startActivity(intent);
	}
	
	static void openExportToFiles(Activity_SelectOperationOnUserData activity) {
		Intent intent = new Intent(activity, Activity_ExportToFiles.class);
		
		((PersistentStorage)activity.getApplicationContext()).isSupported();
		
		activity.startActivity(intent);
	}
	
	static void sendBackupByEmail(Activity_SelectOperationOnUserData activity) {
		try {
			Intent intent = new Intent("android.intent.action.SEND");
			intent.setType("message/rfc822");
			
			String emailAddress = ((PersistentStorage)activity.getApplicationContext())
					.getBackupEmail();
			
			if (!emailAddress.equals(""))
				intent.putExtra("android.intent.extra.EMAIL", new String[] {emailAddress});
			
			intent.putExtra("android.intent.extra.SUBJECT", activity.getString(
					StringIds.emailBackupSubject));
			intent.putExtra("android.intent.extra.TEXT", activity.getString(
					StringIds.emailBackupSubject));
			intent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" +
					PersistentStorage.vaultFile));
			
			activity.startActivity(Intent.createChooser(intent, activity.getString(
					StringIds.sendEmailChooserTitle)));
		} catch (Exception e) {
			AppUtils.showSimpleToast(activity, activity.getResources().getString(
					StringIds.noEmailClient), true);
		}
	}
	
	/**
	 * Code 146 starts the first of the two password entries handled in onActivityResult.
	 */
	static void requestNewMasterPassword(Activity_SelectOperationOnUserData activity) {
		Intent intent = new Intent(activity, Activity_MasterPasswordSetup.class);
		intent.putExtra("RequestCode", 146);
		
		((PersistentStorage)activity.getApplicationContext()).isSupported();
		
		activity.startActivityForResult(intent, 146);
	}
	
	static void createBackup(Activity_SelectOperationOnUserData activity) {
		((PersistentStorage)activity.getApplicationContext()).createBackup(activity);
	}
	
	static void openRestoreFromBackup(Activity_SelectOperationOnUserData activity) {
		Intent intent = new Intent(activity, Activity_RestoreFromBackup.class);
		
		((PersistentStorage)activity.getApplicationContext()).isSupported();
		
		activity.startActivity(intent);
	}
	
	/**
	 * onCreate also calls this when the screen opens with request code 2. A locked vault gets the
	 * vaultIsLocked toast instead of the dialog.
	 */
	static void showRemovePasswordsDialog(Activity_SelectOperationOnUserData activity) {
		if (((PersistentStorage)activity.getApplicationContext()).isLocked())
			AppUtils.showInfoToast(activity, activity.getResources().getString(
					StringIds.vaultIsLocked), false);
		else
			activity.showDialog(2);
	}
	
	static void startMainActivity(Activity_SelectOperationOnUserData activity) {
		Intent intent = new Intent(activity, Activity_Main.class);
		// The "RequestCode" 149 extra is only put into the intent; this activity does not wait for
		// a result.
		intent.putExtra("RequestCode", 149);
		
		((PersistentStorage)activity.getApplicationContext()).isSupported();
		
		activity.startActivity(intent);
	}
	
	// Saves the vault with the new password, restoring the old one if saving fails
	static void applyNewMasterPassword(Activity_SelectOperationOnUserData activity) {
		// The old key is cloned so the rollback copy stays independent of whatever set() does with
		// the array it replaces.
		char[] oldPassword = ((PersistentStorage)activity.getApplicationContext()).getVaultKeys()
				.get().clone();
		
		((PersistentStorage)activity.getApplicationContext()).getVaultKeys().set(firstPassword);
		
		// The static copies are cleared before saving, so after a failed save a retry needs a new
		// two-step entry.
		firstPassword = null;
		secondPassword = null;
		
		// When saveVault returns false, the previous password is put back and no success toast is
		// shown.
		if (((PersistentStorage)activity.getApplicationContext()).saveVault(activity))
			AppUtils.showInfoToast(activity, activity.getResources().getString(
					StringIds.masterPasswordChanged), false);
		else
			((PersistentStorage)activity.getApplicationContext()).getVaultKeys().set(oldPassword);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		case 146:
			if (resultCode == RESULT_OK) {
				// The first entry is stored and the same setup screen reopens with code 147 for
				// the confirmation entry. A cancelled screen stops the flow here.
				firstPassword = data.getStringExtra("MasterPassword").toCharArray();
				
				Intent intent = new Intent(this, Activity_MasterPasswordSetup.class);
				intent.putExtra("RequestCode", 147);
				
				((PersistentStorage)getApplicationContext()).isSupported();
				
				startActivityForResult(intent, 147);
			}
			break;
		case 147:
			if (resultCode == RESULT_OK) {
				secondPassword = data.getStringExtra("MasterPassword").toCharArray();
				
				// Matching entries open dialog 1. A mismatch discards both and shows
				// passwordsDoNotMatch.
				if (SecureChars.equalsChars(secondPassword, firstPassword))
					showDialog(1);
				else {
					firstPassword = null;
					secondPassword = null;
					
					AppUtils.showSimpleToast(this, getResources().getString(
							StringIds.passwordsDoNotMatch), true);
				}
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT < 11)
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(LayoutIds.selectOperationOnUserData);
		
		if (Build.VERSION.SDK_INT < 11) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customTitle);
			
            TextView titleTextView = (TextView)findViewById(ViewIds.titleText);
            titleTextView.setText(getTitle());
		}
		
		if (Build.VERSION.SDK_INT >= 14)
			ActionBarUtils.enableHomeButton(this);
		
		((Button)findViewById(ViewIds.operationPrimaryButton)).setOnClickListener(
				new OperationPrintClickListener(this));
		
		((Button)findViewById(ViewIds.operationSecondaryButton)).setOnClickListener(
				new OperationExportClickListener(this));
		
		((Button)findViewById(ViewIds.operationTertiaryButton)).setOnClickListener(
				new OperationEmailClickListener(this));

		((Button)findViewById(ViewIds.operationQuaternaryButton)).setOnClickListener(
				new OperationBackupClickListener(this));
		
		((Button)findViewById(ViewIds.operationQuinaryButton)).setOnClickListener(
				new OperationChangePasswordClickListener(this));
		
		((Button)findViewById(ViewIds.operationSenaryButton)).setOnClickListener(
				new OperationRestoreClickListener(this));
		
		((Button)findViewById(ViewIds.operationSeptenaryButton)).setOnClickListener(
				new OperationRemovePasswordsClickListener(this));
		
		// Opening with "RequestCode" 2 goes straight to the remove-passwords confirmation. The
		// savedInstanceState check stops it from being requested again when the activity is
		// recreated.
		if (savedInstanceState == null && getIntent().getIntExtra("RequestCode", 0) == 2)
			showRemovePasswordsDialog(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog ids: 1 is the new password's strength, 2 removes passwords, 3 removes password
		// fields and 4 is the reset vault message. Other ids return null.
		Dialog selectOperationDialog = null;
		switch(id) {
		case 2:
			AlertDialog.Builder removePasswordsBuilder = new AlertDialog.Builder(this);
			removePasswordsBuilder.setMessage(getResources().getText(
					StringIds.confirmRemovePasswords));
			removePasswordsBuilder.setCancelable(true);
			removePasswordsBuilder.setPositiveButton(android.R.string.yes,
					new RemoveAndShowDialogListener(this));
			removePasswordsBuilder.setNegativeButton(android.R.string.no,
					new CancelOperationDialogListener(this));
			selectOperationDialog = removePasswordsBuilder.create();
			break;
		case 3:
			AlertDialog.Builder removeFieldsBuilder = new AlertDialog.Builder(this);
			removeFieldsBuilder.setMessage(getResources().getText(
					StringIds.confirmRemovePasswordFields));
			removeFieldsBuilder.setCancelable(true);
			removeFieldsBuilder.setPositiveButton(android.R.string.yes,
					new ConfirmDeleteDataListener(this));
			removeFieldsBuilder.setNegativeButton(android.R.string.no,
					new CancelDeleteDataListener(this));
			selectOperationDialog = removeFieldsBuilder.create();
			break;
		case 4:
			// The message puts firstPassword between the start and end texts. The dialog has only
			// a yes button but can still be cancelled.
			AlertDialog.Builder resetVaultBuilder = new AlertDialog.Builder(this);
			resetVaultBuilder.setMessage(getResources().getText(
					StringIds.resetVaultMessageStart) + "\n\n" + String.valueOf(
					firstPassword) + "\n\n" + getResources().getText(StringIds.resetVaultMessageEnd));
			resetVaultBuilder.setCancelable(true);
			resetVaultBuilder.setPositiveButton(android.R.string.yes,
					new ConfirmResetListener(this));
			selectOperationDialog = resetVaultBuilder.create();
			break;
		case 1:
			// Example: a search space of 3.2e14 gives a log10 of about 14.505, which rounds to 15
			// and fills combinationsFormat. The strength byte indexes passwordStrengthLevels, so
			// it must stay below that array's length.
			double combinationCount = CardCrypto.searchSpace(firstPassword, true);
			
			long searchSpaceExponent = Math.round(Math.log10(combinationCount));
			
			byte vaultPasswordComplexity = CardCrypto.passwordStrength(
					firstPassword, true);
			
			AlertDialog.Builder changePasswordBuilder = new AlertDialog.Builder(this);
			changePasswordBuilder.setMessage(getResources().getText(StringIds.passwordStrength) + ":\n\n\u2022 " +
			(getResources().getStringArray(ArrayResIds.passwordStrengthLevels)
					[vaultPasswordComplexity]) + "\n\n" +
			getResources().getText(StringIds.passwordSearchSpace) + ":\n\n\u2022 " +
			(String.format(getResources().getText(StringIds.combinationsFormat).toString(),
					searchSpaceExponent)) + "\n\n" + getResources().getText(StringIds.confirmPasswordChange));
			changePasswordBuilder.setCancelable(true);
			changePasswordBuilder.setPositiveButton(android.R.string.yes,
					new RemoveAndShowResetDialogListener(this));
			changePasswordBuilder.setNegativeButton(android.R.string.no,
					new CancelPasswordChangeListener(this));
			selectOperationDialog = changePasswordBuilder.create();
			break;
		}
		return selectOperationDialog;
	}
	
	/**
	 * showDialog runs onCreateDialog only once per id, so dialog 1's text is recomputed here each
	 * time a new password is confirmed.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch(id) {
		case 1:
			double combinationCount = CardCrypto.searchSpace(firstPassword, true);
			
			long searchSpaceExponent = Math.round(Math.log10(combinationCount));
			
			byte vaultPasswordComplexity = CardCrypto.passwordStrength(
					firstPassword, true);
			
			((AlertDialog)dialog).setMessage(getResources().getText(StringIds.passwordStrength) + ":\n\n\u2022 " + 
					(getResources().getStringArray(ArrayResIds.passwordStrengthLevels)
							[vaultPasswordComplexity]) + "\n\n" + 
					getResources().getText(StringIds.passwordSearchSpace) + ":\n\n\u2022 " + 
					(String.format(getResources().getText(
							StringIds.combinationsFormat).toString(), searchSpaceExponent)) + "\n\n" +
					getResources().getText(StringIds.confirmPasswordChange));
			break;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		  // Pops one navigation level only when the stack holds more than one entry, keeping the
		  // root. It also flags the group viewer to refresh before this screen closes.
		  case android.R.id.home:
			  if (((PersistentStorage)getApplicationContext()).getNavigationStack().size()
					  > 1) {
				  ((PersistentStorage)getApplicationContext()).popNavigation();
				  Activity_DataGroupViewer.refreshOnResume = true;
			  }
			  finish();
			  return true;
		  default:
			  return false;
		}
	}
}
