/*
 * Handles taps on data group viewer rows by checking the type of the row's data. A DataGroup is
 * pushed onto the PersistentStorage navigation stack and the list is redrawn, so the viewer goes
 * one level down. An ElementGroup becomes the current data and the card viewer opens. Rows holding
 * any other type only vibrate.
 */
package com.velvevel;

import android.view.View;
import android.widget.AdapterView;

import com.dortevo.cards.DataGroup;
import com.dortevo.cards.ElementGroup;

final class DataGroupViewerItemClickListener implements AdapterView.OnItemClickListener {
	final Activity_DataGroupViewer viewer;
	final ItemRowAdapter adapter;

	DataGroupViewerItemClickListener(final Activity_DataGroupViewer viewer, final ItemRowAdapter adapter) {
		this.viewer = viewer;
		this.adapter = adapter;
	}

	final public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
		if (((PersistentStorage) viewer.getApplicationContext()).isVibrationEnabled()) {
			AppUtils.vibrateShort(viewer.getApplicationContext());
		}
		final ListItem clickedItem = adapter.getRow(position);
		if (clickedItem.data instanceof DataGroup) {
			// Move navigation focus to clicked data group
			((PersistentStorage) viewer.getApplicationContext()).getNavigationStack().add((DataGroup) clickedItem.data);
			((PersistentStorage) viewer.getApplicationContext()).setCurrentData(null);
			// setCurrentData(null) runs before this refresh, so entering a group drops any card
			// selected at the previous level.
			viewer.refreshList();
		} else if (clickedItem.data instanceof ElementGroup) {
			// Select the data card and show it
			((PersistentStorage) viewer.getApplicationContext()).setCurrentData((ElementGroup) clickedItem.data);
			Activity_DataGroupViewer.openCardViewer(viewer);
		}
	}
}
