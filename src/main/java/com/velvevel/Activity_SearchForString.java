/*
 * Searches the root container for elements whose text contains the typed string and lists the
 * matches as icon rows. performSearch walks the root group and every group from listGroups,
 * collects matching ElementGroup objects into the static searchResults, then calls showResults to
 * fill the list. onCreate calls showResults as well, so earlier results reappear when the screen
 * is recreated. handleBack clears those results.
 */
package com.velvevel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevo.cards.CardCrypto;
import com.dortevo.cards.CardDocument;
import com.dortevo.cards.DataGroup;
import com.dortevo.cards.ElementGroup;
import com.dortevo.cards.Item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Activity_SearchForString extends ProtectedActivity {

	// Matches the text against element names, types and field values
	static void performSearch(Activity_SearchForString activity) {
		String searchText = ((TextView)activity.findViewById(ViewIds.searchText)).getText()
				.toString();
		
		// Empty text hides the counter and removes the list adapter without searching.
		if (searchText != null && !searchText.equals("")) {
			CardDocument document = ((PersistentStorage)activity.getApplicationContext())
					.getRootContainer();
			
			ArrayList<ElementGroup> results = new ArrayList<ElementGroup>();
			
			String lowerCaseText = searchText.toLowerCase();
			
			// The root group is put at index 0 so its elements are checked too, and first.
			ArrayList groups = document.listGroups();
			groups.add(0, document.rootGroup);
			Iterator iterator = groups.iterator();
			
			while (iterator.hasNext()) {
				for (ElementGroup element : (ArrayList<ElementGroup>)((DataGroup)iterator.next())
						.items) {
					// Matching ignores case. Each element is added at most once: continue after a
					// name or description match, break after the first matching field.
					if (element.name.toLowerCase().contains(lowerCaseText)) {
						results.add(element);
						continue;
					}
					
					if (element.description.toLowerCase().contains(lowerCaseText)) {
						results.add(element);
						continue;
					}
					
					for (Item field : (ArrayList<Item>)element.children) {
						// Fields with null data are skipped. Example: the text "Bank" becomes
						// "bank" and matches a field holding "My BANK pin".
						if (field.data != null && field.data.toLowerCase().contains(lowerCaseText)) {
							results.add(element);
							break;
						}
					}
				}
			}
			
			searchResults = results;
			
			activity.showResults();
		} else {
			activity.findViewById(ViewIds.resultCountText).setVisibility(View.GONE);
			((ListView)activity.findViewById(ViewIds.itemList)).setAdapter(null);
		}
	}

	final void showResults() {
		// A null list means no search has run yet, or handleBack cleared it, so the view is left
		// untouched.
		if (searchResults != null) {
			TextView counterView = (TextView)findViewById(ViewIds.resultCountText);
			
			counterView.setText(getResources().getString(StringIds.searchResultsCount) + ": " +
					String.valueOf(searchResults.size()));
			
			counterView.setVisibility(View.VISIBLE);
			
			List<ListItem> dataList = new ArrayList<ListItem>();
			
			// The default icon is decoded once and shared by every row that has no image file.
			Bitmap defaultIcon = BitmapFactory.decodeResource(getResources(),
					DrawableResIds.defaultElementIcon);
			
			for (ElementGroup group : (ArrayList<ElementGroup>)searchResults) {
				Bitmap elementIcon = null;

				// group.imageFileName names the image file inside imagesDirectory.
				if (!CardCrypto.fileExists(PersistentStorage.imagesDirectory,
						group.imageFileName))
					elementIcon = defaultIcon;
				else
					elementIcon = BitmapFactory.decodeFile(PersistentStorage.imagesDirectory
							+ group.imageFileName);
				
				ListItem item = new ListItem(group.name, group.description, elementIcon, group);
				dataList.add(item);
			}
			
			ItemRowAdapter dataAdapter = new ItemRowAdapter(this,
					LayoutIds.itemRow, dataList);
			
			ListView searchResultsView = (ListView)findViewById(ViewIds.itemList);
			
			searchResultsView.setAdapter(dataAdapter);
			
			searchResultsView.setTextFilterEnabled(true);
			
			searchResultsView.setOnItemClickListener(new SearchResultClickListener(this,
					dataAdapter));
		}
	}


	/**
	 * Static so the results survive the activity being recreated. performSearch writes it,
	 * showResults reads it and handleBack resets it.
	 */
	static ArrayList searchResults = null;
	


	/**
	 * Clearing here means the next opening of this screen starts with no results.
	 */
	@Override
	public final boolean handleBack() {
		searchResults = null;
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT < 11)
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(LayoutIds.searchForString);
		
		if (Build.VERSION.SDK_INT < 11) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					LayoutIds.customTitle);
			
            TextView titleTextView = (TextView)findViewById(ViewIds.titleText);
            titleTextView.setText(getTitle());
		}
		
		// The action bar home button exists only from API 14. onOptionsItemSelected handles its
		// press.
		if (Build.VERSION.SDK_INT >= 14)
			ActionBarUtils.enableHomeButton(this);
		
		(((EditText)findViewById(ViewIds.searchText)))
				.addTextChangedListener(new SearchTextWatcher(this));
		
		showResults();

		// The hint appears only when isHintsDisplayed() is true.
		if (((PersistentStorage)getApplicationContext()).isHintsDisplayed())
		    AppUtils.showUniqueToast(this, getResources().getString(
					    StringIds.searchHint), 53, Toast.LENGTH_LONG);
		
		AppUtils.showKeyboardDelayed(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		  // Home pops one navigation level only when the stack holds more than one entry, so the
		  // root entry stays. It also asks the group viewer to refresh before this screen closes.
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
