/*
 * Removes the group at the top of the navigation stack from its parent's groups list. On success
 * the stack is popped so the viewer shows the parent, then the vault is saved and the list
 * refreshed. Dialog 4 is removed either way.
 */
package com.velvevel;

import android.content.DialogInterface;

import com.dortevo.cards.DataGroup;

final class DataGroupViewerRemoveGroupListener implements DialogInterface.OnClickListener {
	final Activity_DataGroupViewer viewer;

	DataGroupViewerRemoveGroupListener(final Activity_DataGroupViewer viewer) {
		this.viewer = viewer;
	}

	final public void onClick(final DialogInterface dialog, final int which) {
		final DataGroup removedGroup = ((PersistentStorage) viewer.getApplicationContext()).currentNavigationGroup();
		// The parent is looked up before popping, because after popNavigation the current group
		// would be the parent itself.
		if (((PersistentStorage) viewer.getApplicationContext()).parentNavigationGroup().groups.remove(removedGroup)) {
			((PersistentStorage) viewer.getApplicationContext()).popNavigation();
			((PersistentStorage) viewer.getApplicationContext()).saveVault(viewer);
			viewer.refreshList();
		}
		viewer.removeDialog(4);
	}
}
