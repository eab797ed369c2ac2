/*
 * Lets the user walk the folder tree kept in the application's storage stack and pick one file
 * from it. refresh lists the folder named by the top stack entry and shows the entries below the
 * root as a path bar. It also installs a fresh adapter and click listeners each time it runs.
 * Going back pops one stack entry and restores that entry's saved scroll offset, and the options
 * menu resets the stack to a single root entry. Picking a file goes through dialog 1, whose text
 * is built in onPrepareDialog from selectedIndex, so that field must be set before the dialog is
 * shown.
 */
package com.velvevel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Activity_FileBrowser extends ProtectedActivity
{
	//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	// fields

	
	static int selectedIndex = -1 ;
	
	//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	// methods


	
	
	//=================================
	final void refresh()
	{
		// there should always be a root
		if (((PersistentStorage) getApplicationContext()).currentStorageEntry() != null)
		{
			LinearLayout storage = (LinearLayout) findViewById(ViewIds.storageBar) ;

			// indicate current storage location
			if (((PersistentStorage) getApplicationContext()).isStorageAtRoot()) storage.setVisibility(View.GONE) ;
			else
			{
				storage.setVisibility(View.VISIBLE) ;

				TextView txt = (TextView) findViewById(ViewIds.storagePathText) ;

				ArrayList<ValueHolder> roots = ((PersistentStorage) getApplicationContext()).getStorageStack() ;

				String path = "" ;
				// Starts at 1 so the root entry is left out; a stack of root, Music, Rock gives
				// the text "Music / Rock / " where the separator is a slash.
				for (int i = 1 ; i < roots.size() ; i++)
				{
					ValueHolder root = roots.get(i) ;
					path += root.text + " " + File.separator + " " ;
				}

				txt.setText(path) ;
			}
			
			File folder = new File(((PersistentStorage) getApplicationContext()).currentStoragePath()) ;
			File[] files = folder.listFiles() ;
			
			TextView txt = (TextView) findViewById(ViewIds.emptyFolderText) ;
			// A failed listing (null) and a folder with no entries both count as empty for the
			// label; null must be tested here, before it is swapped for an empty array below.
			if ((files == null) || (files.length == 0)) txt.setVisibility(View.VISIBLE) ;
			else txt.setVisibility(View.GONE) ;
			
			// unreadable folder: show it as empty
			if (files == null) files = new File[0] ;
			
			// Sorting happens before the copy into the list, so the adapter shows entries in the
			// comparator's order.
			Arrays.sort(files, new FileEntryComparator(this)) ;
			
			List<File> entries = new ArrayList<File>() ;
			for (int i = 0 ; i < files.length ; i++)
			{
				entries.add(files[i]) ;
			}

			// A new adapter and item listener are built on every refresh, so the listener always
			// refers to the adapter currently on screen.
			FileListAdapter fileListAdapter = new FileListAdapter(this, LayoutIds.fileListItem, entries) ;
			ListView listview = (ListView) findViewById(ViewIds.fileList) ;
			listview.setAdapter(fileListAdapter) ;
			listview.setTextFilterEnabled(true) ;
			listview.setOnItemClickListener(new FileBrowserItemClickListener(this, fileListAdapter)) ;

			storage.setOnClickListener(new FileBrowserRestoreScrollListener(this)) ;
			
		}
	}
	

	//=================================
	@Override
	public final boolean handleBack()
	{
		// cannot go back past selected root
		if (((PersistentStorage) getApplicationContext()).getStorageStack().size() > 1)
		{
			// remember scroll position
			ValueHolder scroll = ((PersistentStorage) getApplicationContext()).currentStorageEntry() ;

			// pop current root
			((PersistentStorage) getApplicationContext()).popStorage() ;
			
			// The entry for the folder being left was read before the pop, because afterwards
			// currentStorageEntry returns its parent.
			refresh() ;
			
			// restore scroll position
			ListView listview = (ListView) findViewById(ViewIds.fileList) ;
			// Runs after refresh, which installs a new adapter on the list; kind is the list
			// position and count the pixel offset from the top, so kind 12 and count 40 put item
			// 12 forty pixels below the top.
			listview.setSelectionFromTop(scroll.kind, scroll.count) ;
		}
		else finish() ;

		// suppress event
		return true ;
	}

	//=================================
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState) ;
		
        // requestWindowFeature only takes effect before setContentView, so on API levels below 11
        // the custom title is requested first and filled in after the layout is set.
        if (android.os.Build.VERSION.SDK_INT < 11)
        {
        	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE) ;
        }
        
		setContentView(LayoutIds.fileBrowser) ;
		
        if (android.os.Build.VERSION.SDK_INT < 11)
        {
        	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customTitle) ;
        	((TextView) findViewById(ViewIds.customTitleText)).setText(this.getTitle()) ;
        }

		refresh() ;
	}

	
	//=================================
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null ;
		
		// Only id 1 builds a dialog; any other id returns null.
		switch (id)
		{
		case 1:
		{
			int index = selectedIndex ;

			ListView list = (ListView) findViewById(ViewIds.fileList) ;
			list.getAdapter().getItem(index) ;

			AlertDialog.Builder builder = new AlertDialog.Builder(this) ;
			builder.setMessage("") ;
			builder.setCancelable(true) ;
			builder.setPositiveButton(android.R.string.yes, new FileBrowserSelectFileListener(this)) ;
			builder.setNegativeButton(android.R.string.no, new FileBrowserCancelListener(this)) ;
			
			dialog = builder.create() ;

			// setMessage further below
			break ;
		}
		}

		return dialog ;
	}

	//=================================
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item id 1 is the id matched in onOptionsItemSelected.
		menu.add(0, 1, 0, getResources().getText(StringIds.menuStorageRoot)).setIcon(android.R.drawable.ic_menu_directions) ;

		return super.onCreateOptionsMenu(menu) ;
	}

	//=================================
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case 1:

			// pop roots to root
			((PersistentStorage) getApplicationContext()).getStorageStack().clear() ;

			// The stack is left with one entry whose text is the separator, so the next back press
			// finishes the activity instead of popping.
			ValueHolder value = new ValueHolder() ;
			value.text = File.separator ;

			((PersistentStorage) getApplicationContext()).getStorageStack().add(value) ;

			refresh() ;

			break ;
		}

		// Returns the superclass result even after handling id 1.
		return super.onOptionsItemSelected(item) ;
	}

	//=================================
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch (id)
		{
		case 1:

			int index = selectedIndex ;

			ListView list = (ListView) findViewById(ViewIds.fileList) ;
			
			// Reads the same position that onCreateDialog used; onPrepareDialog runs on every
			// showing, so the message always names the current choice.
			File selectedFile = (File) list.getAdapter().getItem(index) ;

			boolean oversizeFile = false ;
			// The size limit applies only when the intent carries ExternalFile set to false; if
			// the extra is absent, the default true skips the check. A 20000-byte file is refused
			// only in the false case, since 20000 > 16384.
			if (!getIntent().getBooleanExtra("ExternalFile", true))
			{
				oversizeFile = (selectedFile.length() > 16384L) ;
			}

			
			// message
			if (oversizeFile)
			{
				((AlertDialog) dialog).setMessage(getResources().getText(StringIds.fileTooLargeMessage) + "\n\n" +
											      "[" + selectedFile.getName() + "]\n\n" +
											      String.format(getString(StringIds.fileSizeFormat), selectedFile.length())) ;
			}
			else
			{
				((AlertDialog) dialog).setMessage(getResources().getText(StringIds.confirmFileMessage) +
												  "\n\n[" + selectedFile.getName() + "]") ;
			}
			
			break ;
		}
	}
	
}
