/*
 * Opens a tapped search result: the row's data becomes the application's current data and the data
 * card viewer is started to show it.
 */
package com.velvevel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dortevo.cards.ElementGroup;

final class SearchResultClickListener implements AdapterView.OnItemClickListener{
	final Activity_SearchForString activity;
	/**
	 * Rows are read from this adapter, not from the AdapterView, so positions must match the
	 * adapter bound to the list.
	 */
	final ItemRowAdapter results;

	SearchResultClickListener(Activity_SearchForString context, ItemRowAdapter adapter){
		activity = context;
		results = adapter;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (((PersistentStorage)activity.getApplicationContext()).isVibrationEnabled()){
			AppUtils.vibrateShort(activity.getApplicationContext());
		}
		ListItem entry = results.getRow(position);
		// Each row's data must be an ElementGroup, or the cast fails.
		ElementGroup currentData = (ElementGroup)entry.data;
		((PersistentStorage)activity.getApplicationContext()).setCurrentData(currentData);
		Intent intent = new Intent(view.getContext(), Activity_DataCardViewer.class);
		((PersistentStorage)activity.getApplicationContext()).isSupported();
		activity.startActivity(intent);
	}
	
}
