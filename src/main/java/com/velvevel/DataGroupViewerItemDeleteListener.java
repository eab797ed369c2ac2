/*
 * Deletes the viewer row at Activity_DataGroupViewer.selectedIndex from the group at the top of
 * the navigation stack. A DataGroup is removed from that group's groups list. For an ElementGroup,
 * the files of its kind-9 children are first deleted from PersistentStorage.filesDirectory, then
 * the element group is removed from the items list. The vault is saved and the list refreshed only
 * when a remove call reports a change, and dialog 3 is removed in every case.
 */
package com.velvevel;

import android.content.DialogInterface;
import android.widget.ListView;

import com.dortevo.cards.DataGroup;
import com.dortevo.cards.ElementGroup;
import com.dortevo.cards.Item;

import java.io.File;
import java.util.ArrayList;

final class DataGroupViewerItemDeleteListener implements DialogInterface.OnClickListener {
	final Activity_DataGroupViewer viewer;

	DataGroupViewerItemDeleteListener(final Activity_DataGroupViewer viewer) {
		this.viewer = viewer;
	}

	final public void onClick(final DialogInterface dialog, final int which) {
		final ListItem selectedItem = (ListItem) ((ListView) viewer.findViewById(R.id.dvDocItemsList)).getAdapter().getItem(
				Activity_DataGroupViewer.selectedIndex);
		final DataGroup parentGroup = ((PersistentStorage) viewer.getApplicationContext()).currentNavigationGroup();
		if (selectedItem.data instanceof DataGroup) {
			if (parentGroup.groups.remove(selectedItem.data)) {
				((PersistentStorage) viewer.getApplicationContext()).saveVault(viewer);
				viewer.refreshList();
			}
		}
		if (selectedItem.data instanceof ElementGroup) { // Remove attached files
			// File.delete returns false rather than throwing for a missing file, so one absent
			// file does not stop the loop.
			for (final Item card : (ArrayList<Item>) ((ElementGroup) selectedItem.data).children) {
				switch (card.kind) {
				case 9:
					// The path is filesDirectory joined directly to getSecond(); no separator is
					// added here.
					final File attachedFile = new File(PersistentStorage.filesDirectory + card.getSecond());
					attachedFile.delete();
					break;
				}
			}
			if (parentGroup.items.remove(selectedItem.data)) {
				((PersistentStorage) viewer.getApplicationContext()).saveVault(viewer);
				viewer.refreshList();
			}
		}
		viewer.removeDialog(3);
	}
}
