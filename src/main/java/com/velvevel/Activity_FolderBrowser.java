/*
 * Lets the user walk directories through the shared storage stack and finish with a Done button,
 * listing only directories. refresh lists the folder of the top stack entry through a directory
 * filter and prints the stack below the root as a path bar. It also replaces the adapter and
 * listeners each time it runs. Back pops one entry and restores its saved scroll offset, leaving
 * the activity once only the root remains, while the options menu resets the stack to a single
 * root entry.
 */
package com.velvevel;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Activity_FolderBrowser extends ProtectedActivity
{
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
				// Index 0 is the root and is skipped, so a stack of root, Docs, Work shows "Docs /
				// Work / " where the separator is a slash.
				for (int i = 1 ; i < roots.size() ; i++)
				{
					ValueHolder root = roots.get(i) ;
					path += root.text + " " + File.separator + " " ;
				}

				txt.setText(path) ;
			}
			
			File folder = new File(((PersistentStorage) getApplicationContext()).currentStoragePath()) ;
			// Only entries accepted by DirectoryFileFilter are listed; there is no empty-folder
			// label here, so an empty result just leaves the list blank.
			File[] dirs = folder.listFiles(new DirectoryFileFilter(this)) ;
			
			// unreadable folder: show it as empty
			if (dirs == null) dirs = new File[0] ;
			
			Arrays.sort(dirs, new DirectoriesFirstComparator(this)) ;
			
			List<File> entries = new ArrayList<File>() ;
			for (int i = 0 ; i < dirs.length ; i++)
			{
				entries.add(dirs[i]) ;
			}

			// Rebuilt on every refresh so the item listener holds the adapter now on screen.
			FileListAdapter fileListAdapter = new FileListAdapter(this, LayoutIds.fileListItem, entries) ;
			ListView listview = (ListView) findViewById(ViewIds.fileList) ;
			listview.setAdapter(fileListAdapter) ;
			listview.setTextFilterEnabled(true) ;
			listview.setOnItemClickListener(new FolderItemClickListener(this, fileListAdapter)) ;

			storage.setOnClickListener(new ScrollRestoreClickListener(this)) ;
			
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
			
			// scroll was taken before the pop, because afterwards currentStorageEntry names the
			// parent folder.
			refresh() ;
			
			// restore scroll position
			ListView listview = (ListView) findViewById(ViewIds.fileList) ;
			// Must follow refresh, which installs a new adapter; kind is the list position and
			// count the pixel offset from the top.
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

        // The custom title feature has to be requested before setContentView and can only be
        // filled in after it, hence the split check on API levels below 11.
        if (android.os.Build.VERSION.SDK_INT < 11)
        {
        	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE) ;
        }

		setContentView(LayoutIds.folderBrowser) ;

        if (android.os.Build.VERSION.SDK_INT < 11)
        {
        	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customTitle) ;
        	((TextView) findViewById(ViewIds.customTitleText)).setText(this.getTitle()) ;
        }

		refresh() ;
		
		// Wired once after the first refresh, while the list listeners are replaced on every
		// refresh.
		Button button = (Button) findViewById(ViewIds.doneButton) ;
		button.setOnClickListener(new FolderBrowserDoneListener(this)) ;
		
	}	
	
	//=================================
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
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

			// After this the stack holds one entry, so the next back press finishes the activity.
			ValueHolder value = new ValueHolder() ;
			value.text = File.separator ;

			((PersistentStorage) getApplicationContext()).getStorageStack().add(value) ;

			refresh() ;

			break ;
		}

		return super.onOptionsItemSelected(item) ;
	}	
	
}
