/*
 * Lists backup files from the manual and automatic backup directories and lets the user restore or
 * delete one through a long-press menu. loadBackups builds a BackupEntry row for each file. The
 * context menu stores the pressed row in selectedPosition and opens a confirmation dialog that
 * reads the same position. A restore goes through Activity_MasterPasswordSetup with request code
 * 148. onActivityResult then decrypts the chosen backup with the entered password, replaces the
 * root container and saves the vault.
 */
package com.velvevel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortevo.cards.CardCrypto;
import com.dortevo.cards.CardDocument;
import com.dortevo.cards.BackupEntry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Activity_RestoreFromBackup extends ProtectedActivity {

	/**
	 * Static, so the dialog callbacks share it. It must be set before showDialog so that
	 * onCreateDialog and onPrepareDialog look up the right row.
	 */
	static int selectedPosition = -1;
	
	/**
	 * onActivityResult restores only when this is non-null. Its label holds the absolute path of
	 * the backup file.
	 */
	BackupEntry selectedBackup = null;

	/**
	 * Request code 148 is both sent as the "RequestCode" extra and passed to
	 * startActivityForResult, matching the case in onActivityResult.
	 */
	static void requestMasterPassword(Activity_RestoreFromBackup activity) {
		Intent intent = new Intent(activity, Activity_MasterPasswordSetup.class);
		intent.putExtra("RequestCode", 148);
		
		((PersistentStorage)activity.getApplicationContext()).isSupported();
		
		activity.startActivityForResult(intent, 148);
	}

	final void loadBackups() {		
		List<BackupEntry> dataList = new ArrayList<BackupEntry>();

		File backupDirectory = new File(PersistentStorage.backupManualDirectory);
		
		// If either directory is missing, the method returns before setting any adapter, so the
		// list and the no-backups text keep their previous state.
		if (!backupDirectory.exists())
			return;
		
		File cacheDirectory = new File(PersistentStorage.backupAutoDirectory);
		
		if (!cacheDirectory.exists())
			return;
		
		BackupFileFilter filter = new BackupFileFilter(this);
		
		File[] fileList1 = backupDirectory.listFiles(filter);
		
		File[] fileList2 = cacheDirectory.listFiles(filter);
		
		// Both listings are copied into one array so that a single sort by FileModifiedComparator
		// orders manual and automatic backups together.
		File[] fileList = new File[fileList1.length + fileList2.length];
		
		System.arraycopy(fileList1, 0, fileList, 0, fileList1.length);
		
		System.arraycopy(fileList2, 0, fileList, fileList1.length, fileList2.length);
		
		Arrays.sort(fileList, new FileModifiedComparator(this));
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd, HH:mm:ss");
		
		for (File file : fileList) {
			BackupEntry bd = new BackupEntry();
			
			Date lastModifiedDate = new Date(file.lastModified());
			
			bd.label = file.getAbsolutePath();
			// Characters 18 to 27 of the file name become the creation stamp shown in the
			// confirmation dialogs. Each accepted name therefore needs at least 28 characters, or
			// substring throws StringIndexOutOfBoundsException.
			bd.created = file.getName().substring(18, 28);
			bd.modified = sdf.format(lastModifiedDate);
			
			// getParent() has no trailing separator, so one is appended before the
			// case-insensitive compare. For example, a parent of ".../Auto" becomes ".../Auto/",
			// matches a configured ".../auto/", and the entry is marked disabled.
			if ((file.getParent().toLowerCase() + File.separator).equals(
					PersistentStorage.backupAutoDirectory.toLowerCase())) {
				bd.enabled = false;
			}
			
			dataList.add(bd);
		}
		
		BackupListAdapter adapter = new BackupListAdapter(
				this, LayoutIds.backupListItem, dataList);

		ListView backupListView = (ListView)findViewById(ViewIds.itemList);
		backupListView.setAdapter(adapter);
		backupListView.setTextFilterEnabled(true);
		// Without this registration, a long press on a row would not call onCreateContextMenu.
		registerForContextMenu(backupListView);
		backupListView.setOnItemClickListener(new BackupItemClickListener(this));
		
		TextView noLogsView = (TextView)findViewById(ViewIds.noBackupsText);
		
		if (dataList.size() == 0)
			noLogsView.setVisibility(View.VISIBLE);
		else
			noLogsView.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		case 148:
			if (resultCode == RESULT_OK) {
				if (selectedBackup != null) {
					if (((PersistentStorage)getApplicationContext()).isLocked())
						AppUtils.showInfoToast(this, getResources().getString(StringIds.vaultIsLocked), false);
					else {
						// The password arrives as a String extra and is turned into a char array
						// for CardCrypto and the vault keys. Each failure below shows a toast and
						// returns before setRootContainer is reached. loadKeyData returns an error
						// text or null, a null encrypted container leaves nothing to decrypt, and
						// a null decrypt result is reported as a wrong password.
						char[] enteredPassword =
								data.getStringExtra("MasterPassword").toCharArray();
						
						String errorMessage = ((PersistentStorage)getApplicationContext())
								.loadKeyData(selectedBackup.label);
						
						if (errorMessage != null) {
							AppUtils.showSimpleToast(this, "Error loading " +
									"meta container! (" + errorMessage + ")", false);
							
							return;
						}
						
						if (((PersistentStorage)getApplicationContext()).getEncryptedContainer() ==
								null) {
							AppUtils.showSimpleToast(this, "Meta container is empty!", false);
								
							return;
						}

						byte[] rootContainer = CardCrypto.decrypt(
								((PersistentStorage)getApplicationContext()).getEncryptedContainer(),
									enteredPassword, ((PersistentStorage)getApplicationContext())
									.getCypherKeyBits());
								
						if (rootContainer == null) {
							AppUtils.showSimpleToast(this,
									getResources().getString(StringIds.wrongMasterPassword), false);
					
							return;
						}
						
						// Both optional transforms follow the settings read from the application
						// after loadKeyData. They run in this order, randomize then decompress,
						// and parse receives the result.
						if (((PersistentStorage)getApplicationContext()).isRandomizationOn())
							rootContainer = CardCrypto.randomize(rootContainer, enteredPassword);
							
						if (((PersistentStorage)getApplicationContext()).isCompressionOn())
							rootContainer = CardCrypto.decompress(rootContainer);

						CardDocument _doc = new CardDocument();
							
						errorMessage = _doc.parse(rootContainer);
						
						if (errorMessage != null) {
							AppUtils.showSimpleToast(this, "Error loading container! (" +
									errorMessage + ")", false);
							
							return;
						}
							
						((PersistentStorage)getApplicationContext()).setRootContainer(_doc);
						
						((PersistentStorage)getApplicationContext()).getVaultKeys()
								.set(enteredPassword);
						
						((PersistentStorage)getApplicationContext()).saveVault(this);
						
						((PersistentStorage)getApplicationContext()).getNavigationStack().clear();
						
						((PersistentStorage)getApplicationContext())
								.getNavigationStack().add(_doc.rootGroup);
						
						// At this point the restored document is the root container and the vault
						// keys hold the entered password. The vault has been saved, and the
						// navigation stack holds only the restored root group. The flag makes
						// Activity_DataGroupViewer reload when it is shown again.
						Activity_DataGroupViewer.refreshOnResume = true;
						
						AppUtils.showInfoToast(this, getResources().getString(
								StringIds.backupRestored), false);

						finish();
					}
				}
			}
			break;
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The long-pressed row's position is stored before showDialog so the dialog code can fetch
		// the matching BackupEntry. Menu item 1 opens dialog 1 (restore) and item 2 opens dialog 3
		// (delete).
		switch (item.getItemId()) {
		case 1:
			selectedPosition = ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position;
			
			showDialog(1);
			
			return super.onContextItemSelected(item);
		case 2:
			selectedPosition = ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position;
			
			showDialog(3);
			
			return super.onContextItemSelected(item);
		default:
			return super.onContextItemSelected(item);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT < 11)
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(LayoutIds.restoreFromBackup);
		
		if (Build.VERSION.SDK_INT < 11) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customTitle);
			
            TextView titleTextView = (TextView)findViewById(ViewIds.titleText);
            titleTextView.setText(getTitle());
		}
		
		loadBackups();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// Item ids 1 and 2 added here are the ids switched on in onContextItemSelected.
		menu.add(0, 1, 0, getResources().getText(
				StringIds.restoreBackup));
		menu.add(0, 2, 0, getResources().getText(
				StringIds.deleteBackup));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the restore (id 1) and delete (id 3) confirmations. Any other id returns null.
		Dialog backupDialog = null;
		ListView backupListView;
		switch(id) {
		case 1: 
			backupListView = (ListView)findViewById(ViewIds.itemList);
			BackupEntry restoreItem = (BackupEntry)backupListView
					.getAdapter().getItem(selectedPosition);
			
			AlertDialog.Builder restoreBuilder = new AlertDialog.Builder(this);
			
			restoreBuilder.setMessage(getResources().getText(StringIds.confirmRestoreBackup) +
					"\n\n[" + restoreItem.created + "]\n\n" +
					getResources().getText(StringIds.restoreWarning));
			
			restoreBuilder.setCancelable(true);
			
			restoreBuilder.setPositiveButton(android.R.string.yes,
					new RestoreConfirmListener(this));
			
			restoreBuilder.setNegativeButton(android.R.string.no,
					new CancelRestoreBackupListener(this));
			
			backupDialog = restoreBuilder.create();
			break;
		case 3: 
			backupListView = (ListView)findViewById(ViewIds.itemList);
			BackupEntry deleteItem = (BackupEntry)backupListView
					.getAdapter().getItem(selectedPosition);
			
			AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(this);
			deleteBuilder.setMessage(getResources().getText(StringIds.confirmDeleteBackup) + 
					"\n\n[" + deleteItem.created + "]");
			deleteBuilder.setCancelable(true);
			deleteBuilder.setPositiveButton(android.R.string.yes, new DeleteBackupListener(this));
			deleteBuilder.setNegativeButton(android.R.string.no, new CancelDeleteBackupListener(this));
			backupDialog = deleteBuilder.create();
			break;
		}
		return backupDialog;
	}

	/**
	 * showDialog creates each dialog id only once, so the message is rebuilt here on every
	 * showing. Otherwise a later long press would still show the date of the first selected
	 * backup.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		ListView backupListView;
		switch(id) {
		case 1: 
			backupListView = (ListView)findViewById(ViewIds.itemList);
			BackupEntry restoreItem = (BackupEntry)backupListView
					.getAdapter().getItem(selectedPosition);
			
			((AlertDialog)dialog).setMessage(getResources().getText(
					StringIds.confirmRestoreBackup) + "\n\n[" + restoreItem.created + "]\n\n" +
					getResources().getText(StringIds.restoreWarning));
			break;
		case 3: 
			backupListView = (ListView)findViewById(ViewIds.itemList);
			BackupEntry deleteItem = (BackupEntry)backupListView
					.getAdapter().getItem(selectedPosition);
			
			((AlertDialog)dialog).setMessage(getResources().getText(
					StringIds.confirmDeleteBackup) + "\n\n[" + deleteItem.created + "]");
			break;
		}
	}
}
