/*
 * Deletes the backup file for the list item at the position stored by the item click, reloads the
 * backup list when that works, and removes dialog 3.
 */
package com.velvevel;

import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dortevo.cards.BackupEntry;

import java.io.File;

final class DeleteBackupListener implements DialogInterface.OnClickListener{
	final Activity_RestoreFromBackup activity;

	DeleteBackupListener(Activity_RestoreFromBackup context){
		activity = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		ListView list = (ListView)activity.findViewById(ViewIds.backupList);
		ListAdapter adapter = list.getAdapter();
		BackupEntry item = (BackupEntry)adapter.getItem(Activity_RestoreFromBackup.selectedPosition);
		// The entry's label is used directly as the file path.
		File file = new File(item.label);
		// If the delete fails the list is not reloaded, yet dialog 3 is still removed.
		if (file.delete()){
			activity.loadBackups();
		}
		activity.removeDialog(3);
	}
}
