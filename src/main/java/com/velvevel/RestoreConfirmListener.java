package com.velvevel;

import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dortevo.cards.BackupEntry;

final class RestoreConfirmListener implements DialogInterface.OnClickListener{

	final Activity_RestoreFromBackup activity;

	RestoreConfirmListener(Activity_RestoreFromBackup context){
		activity = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		ListView list = (ListView)activity.findViewById(ViewIds.backupList);
		ListAdapter adapter = list.getAdapter();
		// Uses the position stored by the item click. Adapter items must be BackupEntry, or the cast
		// fails.
		activity.selectedBackup = (BackupEntry)adapter.getItem(Activity_RestoreFromBackup.selectedPosition);
		Activity_RestoreFromBackup.requestMasterPassword(activity);
	}
}
