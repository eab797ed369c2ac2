/*
 * Entry screen that unlocks or creates the vault. onCreate calls refresh, which prepares the
 * storage directories, clears the vault state and launches one of the two password screens.
 * onActivityResult receives the password from that screen. For request 2 it loads the key data,
 * decrypts the container, applies randomize and decompress when storage says so, parses a
 * CardDocument and makes its root group the only navigation entry. Both requests then store the
 * password as the vault keys, save a new vault for request 1, mark the vault open and hand over to
 * Activity_DataGroupViewer.
 */
package com.velvevel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dortevo.cards.CardCrypto;
import com.dortevo.cards.CardDocument;

import java.io.File;
import java.util.Locale;

/**
 * Opens the vault: asks for the master password of the vault file, or has a new one set when
 * there is no vault file yet, then shows Activity_DataGroupViewer.
 */
public class Activity_Main extends CustomActivity {

	/**
	 * Opens the introduction in the help viewer. Its exit link starts Activity_Main.
	 */
	public static void showIntroductionDialog(Activity activity) {
		Intent intent = new Intent(activity, Activity_WebViewer.class);
		intent.putExtra("RequestCode", 2);
		// Only a Russian locale gets the ru help folder; every other language falls back to en, so
		// de gives help/en/.
		intent.putExtra("FilePath", "help/" + (Locale.getDefault().getLanguage().equals("ru") ? "ru" : "en") + "/");
		intent.putExtra("FileName", "introduction.html");
		intent.putExtra("Login", true);
		
		activity.startActivity(intent);
	}

	/**
	 * Starts over from a cleared vault. Request code 1 creates a new vault, 2 opens the vault file.
	 */
	final void refresh() {
		// The application object must be a PersistentStorage, or this cast throws
		// ClassCastException.
		PersistentStorage storage = (PersistentStorage)getApplicationContext();
		
		// Paths must be set before the loop reads the static directory fields.
		storage.initPaths();
		
		// mkdirs also creates missing parents and returns false for a directory that exists, so
		// repeating this on every refresh is harmless.
		for (String directory : new String[] {PersistentStorage.imagesDirectory, PersistentStorage.filesDirectory,
				PersistentStorage.exportDirectory, PersistentStorage.backupAutoDirectory,
				PersistentStorage.backupManualDirectory})
			new File(directory).mkdirs();
		
		storage.clearVaultState();
		
		// Whether the vault file exists is the only thing that decides between unlocking and
		// creating.
		if (new File(PersistentStorage.vaultFile).exists())
			startActivityForResult(new Intent(this, Activity_MasterPasswordInput.class), 2);
		else
			startActivityForResult(new Intent(this, Activity_MasterPasswordSetup.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel from either password screen closes the app instead of asking again.
		if (resultCode != RESULT_OK) {
			finish();
			
			return;
		}
		
		PersistentStorage storage = (PersistentStorage)getApplicationContext();
		
		// Both password screens return an Intent with this extra on RESULT_OK, so data and the
		// string are non-null here.
		char[] enteredPassword = data.getStringExtra("MasterPassword").toCharArray();
		
		if (requestCode == 2) {
			String errorMessage = storage.loadKeyData(PersistentStorage.vaultFile);
			
			if (errorMessage != null || storage.getEncryptedContainer() == null) {
				AppUtils.showSimpleToast(this, "Error loading meta container! (" + errorMessage + ")", false);
				finish();
				
				return;
			}
			
			byte[] rootContainer = CardCrypto.decrypt(storage.getEncryptedContainer(), enteredPassword,
					storage.getCypherKeyBits());
			
			// A failed decrypt is taken as a wrong password. refresh clears the state and reopens
			// the input screen, so the user gets another try instead of an exit.
			if (rootContainer == null) {
				AppUtils.showSimpleToast(this, getResources().getString(StringIds.wrongMasterPassword), false);
				refresh();
				
				return;
			}
			
			// Randomize runs before decompress, and each runs only when its storage flag is on.
			if (storage.isRandomizationOn())
				rootContainer = CardCrypto.randomize(rootContainer, enteredPassword);
			
			if (storage.isCompressionOn())
				rootContainer = CardCrypto.decompress(rootContainer);
			
			CardDocument _doc = new CardDocument();
			
			errorMessage = _doc.parse(rootContainer);
			
			if (errorMessage != null) {
				AppUtils.showSimpleToast(this, "Error loading container! (" + errorMessage + ")", false);
				finish();
				
				return;
			}
			
			// The stack is reset so that navigation starts at the root of the newly parsed
			// document.
			storage.setRootContainer(_doc);
			storage.getNavigationStack().clear();
			storage.getNavigationStack().add(_doc.rootGroup);
		}
		
		// Reached for both requests; for request 1 nothing is decrypted, and the new password is
		// stored before saveVault runs.
		storage.getVaultKeys().set(enteredPassword);
		
		if (requestCode == 1)
			storage.saveVault(this);
		
		storage.markVaultOpen();
		storage.setTimedOut(false);
		AppUtils.recordCurrentTime(this);
		
		// CLEAR_TOP drops the screens left above an older Activity_DataGroupViewer, as after request 149.
		startActivity(new Intent(this, Activity_DataGroupViewer.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		// Finishing removes this screen, so back from the viewer does not return to it.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A recreated instance waits for the result of the screen it already started.
		if (savedInstanceState == null)
			refresh();
	}
}
