/*
 * Reacts to a tap on a backup list entry: it vibrates when enabled, then either opens the
 * unregistered-version screen or records the tapped position and shows dialog 1.
 */
package com.velvevel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class BackupItemClickListener  implements AdapterView.OnItemClickListener{
	final Activity_RestoreFromBackup activity;

	BackupItemClickListener(Activity_RestoreFromBackup context){
		activity = context;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View  view, int position, long id){
		if (((PersistentStorage)activity.getApplicationContext()).isVibrationEnabled()){
			AppUtils.vibrateShort(activity.getApplicationContext());
		}
		// When shouldExportNow is false, dialog 1 is not offered and the unregistered-version
		// screen opens instead.
		if (!((PersistentStorage)activity.getApplicationContext()).shouldExportNow()){
			Intent intent = new Intent(activity, Activity_UnregisteredVersion.class);
			((PersistentStorage)activity.getApplicationContext()).isSupported();
			activity.startActivity(intent);
		}
		else{
			// The position goes into a static field so the delete and restore dialog listeners can
			// look up the same list item later.
			Activity_RestoreFromBackup.selectedPosition = position;
			activity.showDialog(1);
		}
	}
}
