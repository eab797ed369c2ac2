package com.velvevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dortevo.cards.CardCrypto;
import com.dortevo.cards.CardTemplate;
import com.dortevo.cards.CardDocument;
import com.dortevo.cards.DataGroup;
import com.dortevo.cards.ElementGroup;
import com.dortevo.cards.Item;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Activity_DataGroupViewer extends ProtectedActivity {

    /**
     * Adapter row chosen for deletion. It is read by dialog 3, and -1 until a delete is first
     * requested.
     */
    static int selectedIndex = -1;
    /**
     * When dialog 0x200 is rebuilt, it reads the previous dialog's progress and max first, so the
     * new dialog continues from the same position.
     */
    static ProgressDialog progressDialog = null;
    
    // When set, the visible data group is refreshed on the next resume.
    protected static boolean refreshOnResume = false;

    /**
     * onActivityResult has no case for 49, so only RESULT_OK codes listed there change this
     * activity.
     */
    protected static void openCardTemplatesEditor(Activity currentActivity) {
        final int NEW_OPENCARDTEMPLATESEDITOR_REQUEST_CODE = 49;
        // Helper to open the Data Card Templates Editor.
        Intent intent = new Intent(currentActivity, Activity_DataCardTemplatesEditor.class);
        intent.putExtra("RequestCode", NEW_OPENCARDTEMPLATESEDITOR_REQUEST_CODE);
        currentActivity.getApplicationContext();
        PersistentStorage.isSupported();
        currentActivity.startActivityForResult(intent, NEW_OPENCARDTEMPLATESEDITOR_REQUEST_CODE); 
    }

    /**
     * Help pages come from help/ru/ for a Russian default locale and from help/en/ otherwise. For
     * example, the index file is help/en/index.html.
     */
    protected static void openHelp(Activity currentActivity, boolean detachActivity) {
        // Determine what language to use.
        String language = "en";
        Locale locale = Locale.getDefault();
        if (locale.getLanguage().equals("ru"))
            language = locale.getLanguage();
        final int NEW_OPENHELP_REQUEST_CODE = 2;
        // Display help page.
        Intent intent = new Intent(currentActivity, Activity_WebViewer.class);
        if (detachActivity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        intent.putExtra("RequestCode", NEW_OPENHELP_REQUEST_CODE);
        intent.putExtra("FilePath", "help/" + language + "/");
        intent.putExtra("FileName", "index.html");
        currentActivity.getApplicationContext();
        PersistentStorage.isSupported();
        currentActivity.startActivity(intent);
    }


 // Helpers

    // Retrieves some data which is set by Activity_DataCardEditor and
    // updates a existing Data Card.
    private void readCardFromIntent(ElementGroup data, Intent intent) {
        // Read Data Card parameters from Intent.
        data.name = intent.getStringExtra("DataCardTitle");
        data.description = intent.getStringExtra("DataCardDescription");
        data.imageFileName = intent.getStringExtra("DataCardImageFileName");
        data.favorite = intent.getBooleanExtra("DataCardFavorite",false);
                    
        // Build a list of files to wipe from internal data storage directory.
        ArrayList<String> filesForDeletion = new ArrayList<String>();
        
        // Go through each Field for the Data Card...
        for (com.dortevo.cards.Item field : (ArrayList<Item>) data.children) {
           // For each item field having external data...
           switch (field.kind) {
              // Every internal file held by the old field list starts out marked for deletion. The
              // loop over the new fields removes the names still in use. This must run before
              // data.children is cleared, or the old names would be lost.
              case 9: {
                  // Build and add a name to list of files for deletion,
                  // which are inside the internal data storage directory.
                  filesForDeletion.add(PersistentStorage.filesDirectory + field.getSecond());
                  break;
              }
           }
        }
                    
        // Clear the data Field collection in user data.
        data.children.clear();
            
        // Get the number of data Fields in the data Card.
        int fieldsCount = intent.getIntExtra("DataCardFieldsCount", 0);
                    
        // List of source and target file paths to be copied into internal storage.
        ArrayList<String> importedFiles = new ArrayList<String>();
            
        // Update each data Field in the Card.
        for (int i=0; i < fieldsCount; i++) {
           // Field keys carry the index. For example, i = 2 reads "DataCardField2-FieldTitle",
           // matching what openCardEditor writes.
           com.dortevo.cards.Item field = new com.dortevo.cards.Item();
           String prefix = "DataCardField"  + String.valueOf(i) +"-";
           // Read Data Field parameters from Intent.
           field.name = intent.getStringExtra(prefix + "FieldTitle");
           // A missing format defaults to 1.
           field.kind = intent.getByteExtra(prefix + "FieldFormat", (byte) 1);
           field.flag = intent.getBooleanExtra(prefix + "FieldMasked",false);
           field.data = intent.getStringExtra(prefix + "FieldValue");
           // For each item field having external data...
           switch (field.kind) {
              case 9: {
                  // Create internal data storage directory.
                  new File(PersistentStorage.filesDirectory).mkdirs();
                  // Retrieve an existing file name from a file pair.
                  String externalFileName = field.getFirst();
                  // An empty external name imports nothing and claims nothing, so any internal
                  // file the old field held stays on the deletion list.
                  if (!externalFileName.equals("")) {
                      // Retrieve an internal file name from a file pair.
                      String internalFileName = field.getSecond();
                      // If external file name is set, but internal name is not, 
                      // then this value should be imported from external source.
                      if (internalFileName.equals("")) {
                          // Generate the internal path from the original file name.
                          String internalFilePath = PersistentStorage.filesDirectory + 
                                  CardCrypto.hashWithTime(externalFileName);
                          String externalFilePath = externalFileName;
                          File externalFile = new File(externalFilePath);
                          File internalFile = new File(internalFilePath);
                          // Store an external/internal file names in a file pair.
                          field.setPair(externalFile.getName(),internalFile.getName());
                          // Add a source of the data, which should be copied to internal storage to a list.
                          importedFiles.add(externalFilePath);
                          // importedFiles is a flat list of source, target pairs, always of even
                          // length. For example, two imports give [src0, dst0, src1, dst1].
                          importedFiles.add(internalFilePath);
                      } else {
                          // The internal file is still in use, so keep it.
                          filesForDeletion.remove(PersistentStorage.filesDirectory + internalFileName);
                      }
                  }
                  break;
              }
              // Reads the resource content into the field data.
              case 10: {
                  // A format 10 field holds a file path in data, and the whole file is read into
                  // field.bytes in 1024-byte chunks. On IOException field.bytes is not assigned, an
                  // error toast is shown, and the field is still added to the card.
                  field.bytes = intent.getByteArrayExtra(prefix + "FieldRawData");
                  String resourcePath = field.data;  
                  if (field.bytes != null && !new File(resourcePath).isFile()) break;
                  // Read a resource into a byte array...
                  try {
                     InputStream inputStream = new FileInputStream(resourcePath);
                       
                     ByteArrayOutputStream bytesResult = new ByteArrayOutputStream();
                     int bytesRead; byte[] next = new byte[1024];
                     while ((bytesRead = inputStream.read(next)) != -1) {
                         bytesResult.write(next, 0, bytesRead);
                     }
                     // Flush all bytes which were read by InputStream.
                     bytesResult.flush();
                     // A data for resource, represented as a byte array.
                     byte[] resourceData = bytesResult.toByteArray();
                     // Apply the resource data to Data Field in Opened Data card.
                     field.bytes = resourceData;
                     // Close the stream.
                     bytesResult.close();
                     inputStream.close();
                     // Print a message to user.
                     String message = this.getString(R.string.ResourceSavedMessage);
                     AppUtils.showInfoToast(this, message, false);
                  } catch (IOException e) {
                     // Print an error message to user.
                     String message = this.getString(R.string.ResourceSaveErrorMessage);
                     AppUtils.showSimpleToast(this, message, false);
                  }
                  break;
              }
           }
           // Store updated Data Field Item in the Data Card.
           data.children.add(field);
        }
                    
        // Wipe each file which was left in the internal data storage directory...
        for (String fileName : filesForDeletion) {
           // Deletion runs before the import task is started, so a fresh copy whose target name
           // matches an old internal file is written after the old one is removed, not wiped by
           // it.
           File fileForDeletion = new File(fileName);
           fileForDeletion.delete();
        }
                    
        // If some files to copy...
        if (importedFiles.size() > 0) {
           // Start the task to copy the files.
           new DataGroupImportTask(this).execute(importedFiles.toArray(new String[importedFiles.size()]));                       
        }
                    
        // Save the file with data into application internal data storage.
        // The vault is saved right after the import task is started, without waiting for the
        // copies. Only the file names in each pair are stored here.
        ((PersistentStorage)this.getApplicationContext()).saveVault(this);    
    }

    // Displays the editor for an existing Data Group.
    private void openGroupEditor(DataGroup group) {
       // Request code 2 returns to case 2 of onActivityResult, which writes into
       // getCurrentGroup(). Callers must set the current group before calling this method, as both
       // callers do.
       final int  NEW_DATAGROUPEDITOR_REQUEST_CODE = 2;
       Intent intent = new Intent(this, Activity_DataGroupEditor.class);
       intent.putExtra("RequestCode", NEW_DATAGROUPEDITOR_REQUEST_CODE);
       // Set some parameters at the intent to edit a Container Group.
       intent.putExtra("DataGroupTitle", group.title);
       intent.putExtra("DataGroupDescription", group.description);
       intent.putExtra("DataGroupImageFileName", group.imageFileName);
       intent.putExtra("DataGroupDefaultTemplateName", group.defaultTemplate);
       getApplicationContext();
       PersistentStorage.isSupported();
       startActivityForResult(intent, NEW_DATAGROUPEDITOR_REQUEST_CODE);    
    }

    // Handle the selected menu item.
    private boolean handleOptionAction(int id) {
       // Any option closes an open drawer first, even one that is refused below.
       SlidingDrawer drawer = (SlidingDrawer)findViewById(R.id.dvDrawer);
       if (drawer.isOpened()) { drawer.animateClose(); };
       // A tag of "~" marks the quick access Favorites group. New groups cannot be
       // created inside it.
       if (id == R.id.ToolsNewGroupMenuItem) {
           // If currently displayed Data Group is a quick access "Favorites" Group, show an alert and exit.
           if (((PersistentStorage)this.getApplicationContext()).currentNavigationGroup().tag != null 
              && ((PersistentStorage)this.getApplicationContext()).currentNavigationGroup().tag.equals("~")) {
              // Print informative message to user.
              AppUtils.showSimpleToast(this, 
                   this.getString(R.string.ManageItemsAreNotAvailabeMessage), false);
              return false;
           }
           // Show dialog for new Data Group. A new group is stored as a child 
           // Group of a currently selected Data Group.
           final int  NEW_DATAGROUPEDITOR_REQUEST_CODE = 1;
           Intent intent = new Intent(this, Activity_DataGroupEditor.class);
           intent.putExtra("RequestCode", NEW_DATAGROUPEDITOR_REQUEST_CODE);
           getApplicationContext();
           PersistentStorage.isSupported();
           startActivityForResult(intent, NEW_DATAGROUPEDITOR_REQUEST_CODE);            
       } else if (id == R.id.EditMenuItem) {
           // About to edit a current Data Group.
           if (((PersistentStorage)this.getApplicationContext()).isAtRootLevel()) {
              AppUtils.showSimpleToast(
                 this, this.getString(R.string.ManageItemsAreNotAvailabeMessage), false);
              return false;
           // If currently displayed Data Group is a quick access "Favorites" Group, show an alert and exit.
           } else if (((PersistentStorage)this.getApplicationContext()).currentNavigationGroup().tag != null 
                 && ((PersistentStorage)this.getApplicationContext()).currentNavigationGroup().tag.equals("~")) {
              AppUtils.showSimpleToast(
                      this, this.getString(R.string.ManageItemsAreNotAvailabeMessage), false);
              return false;
           }
           // Mark the current Data Group as the edited one.
           ((PersistentStorage)this.getApplicationContext()).setCurrentGroup(
                   ((PersistentStorage)this.getApplicationContext()).currentNavigationGroup());
           // Show dialog with a current Data Group.
           openGroupEditor(((PersistentStorage)this.getApplicationContext()).getCurrentGroup());
       } else if (id == R.id.DeleteMenuItem) {
           // About to delete selected Data Group.
           if (((PersistentStorage)this.getApplicationContext()).isAtRootLevel()) {
              AppUtils.showSimpleToast(
                    this, this.getString(R.string.DeleteRootGroupOptionIsNotAvailabeMessage), false);
              return false;
               // If currently displayed Data Group is a quick access "Favorites" Group, show an alert and exit.
           } else if (((PersistentStorage)this.getApplicationContext()).currentNavigationGroup().tag != null 
              && ((PersistentStorage)this.getApplicationContext()).currentNavigationGroup().tag.equals("~")) {
              AppUtils.showSimpleToast(this, 
                    this.getString(R.string.DeleteRootGroupOptionIsNotAvailabeMessage), false);
              return false;
           } 
           // Dialog 4 asks to remove the displayed group. onPrepareDialog puts its current title
           // in the message.
           showDialog(4);
       } else if (id == R.id.ToolsNewCardMenuItem) {
           // Show dialog for new Data Card. A new card is stored as a child 
           // Card of a currently selected Data Group.
           if (((PersistentStorage)this.getApplicationContext()).currentNavigationGroup().tag != null 
              && ((PersistentStorage)this.getApplicationContext()).currentNavigationGroup().tag.equals("~")) {
              // Print informative message to user.
              AppUtils.showSimpleToast(this, 
                      this.getString(R.string.ManageItemsAreNotAvailabeMessage), false);
              return false;
           };
           Activity_DataGroupViewer.this.openCardEditor();                
       } else if (id == R.id.ToolsNewCardTemplateMenuItem) {
           // Show "Card Templates" dialog.
           Activity_DataGroupViewer.openCardTemplatesEditor(this);
       } else if (id == R.id.ToolsSearchMenuItem) {
           // Show "Search" dialog.
           Activity_DataGroupViewer.openSearch(this);
       } else if (id == R.id.OtherToolsMenuItem) {
           // Show the list of operations on user data.
           Intent intent = new Intent(this, Activity_SelectOperationOnUserData.class);
           getApplicationContext();
           PersistentStorage.isSupported();
           startActivity(intent);           
       } else if (id == R.id.PreferencesMenuItem) {
           // Show "Preferences" page.
           Intent intent = new Intent(this, Activity_Preferences.class);
           getApplicationContext();
           PersistentStorage.isSupported();
           startActivity(intent);        
       } else if (id == R.id.HelpMenuItem) {
           // Show "Help" page.
           Activity_DataGroupViewer.openHelp(this, false);
       } else if (id == R.id.AboutMenuItem) {
           // Show "About" dialog.
           showDialog(0x100);
       } else if (id == R.id.UpdateMenuItem) {
           // Show the unregistered version page.
           Activity_UnregisteredVersion.openMarketListing(this);
       } else if (id == android.R.id.home) {
           // Show navigation to parent Data Group, if applicable.
           if (((PersistentStorage)this.getApplicationContext()).getNavigationStack().size() > 1) {
              ((PersistentStorage)this.getApplicationContext()).popNavigation();
              // Refresh data Group members list.
              refreshList();
           }
           // Branches that handled an item still reach the final return false below, so
           // onOptionsItemSelected then also passes the item to super.
           return true; // No additional processing required from Android part.
       } else {
           // Back to previous processing.
           return false;
       }
       return false;
    }

    // Show a dialog to search for user data item. 
    private static void openSearch(Activity currentActivity) {
       final Intent intent = new Intent(currentActivity, Activity_SearchForString.class);
       currentActivity.getApplicationContext();
       PersistentStorage.isSupported();
       currentActivity.startActivity(intent);    
    }

    // Opens the viewer for the current Data Card.
    static void openCardViewer(Activity_DataGroupViewer viewer) {
       Intent intent = new Intent(viewer, Activity_DataCardViewer.class);
       viewer.getApplicationContext();
       PersistentStorage.isSupported();
       // Request code 19 returns to case 19 of onActivityResult, which clears the current data
       // card.
       viewer.startActivityForResult(intent, 19);
    }

    // Runs the menu action that a drawer button stands for.
    final void performControlClick(int controlId) {
       if (controlId == R.id.dvCloseButton) {
          ((SlidingDrawer)findViewById(R.id.dvDrawer)).animateClose();
          showDialog(1);
          return;
       }
       int id = android.R.id.home;
       if (controlId == R.id.dvHelpButton) id = R.id.HelpMenuItem;
       else if (controlId == R.id.dvEditButton) id = R.id.EditMenuItem;
       else if (controlId == R.id.dvSearchButton) id = R.id.ToolsSearchMenuItem;
       else if (controlId == R.id.dvLocateButton) id = R.id.ToolsNewCardTemplateMenuItem;
       else if (controlId == R.id.dvPocketButton) id = R.id.ToolsNewGroupMenuItem;
       else if (controlId == R.id.dvPrefButton) id = R.id.PreferencesMenuItem;
       else if (controlId == R.id.dvOthersButton) id = R.id.OtherToolsMenuItem;
       else if (controlId == R.id.dvWipeButton) id = R.id.DeleteMenuItem;
       else if (controlId == R.id.dvNewItemButton) id = R.id.ToolsNewCardMenuItem;
       handleOptionAction(id);
    }

    // Prepare a list of Group members to display.
    final void refreshList() {
       // Get a current Data Group to display (gets innermost Container Group).
       DataGroup docGroup = ((PersistentStorage)getApplicationContext()).currentNavigationGroup();
       // With no navigation group nothing is rebuilt, and the list keeps its previous contents.
       if (docGroup == null) { return; }
       // Collection for data Groups which will be displayed.
       List<ListItem> listItems = new ArrayList<ListItem>();
       // Enumerate Data Groups in current Container Group...
       for (DataGroup docGroupChild : (ArrayList<DataGroup>) docGroup.groups) {
          // Get an icon to represent a Data Group.
          Bitmap folderBitmap = AppUtils.loadBitmap(docGroupChild.imageFileName, "#Folder.png", getResources(), DrawableResIds.folder);
          // Get a parameters of Data Group and store as a item.
          listItems.add(new ListItem(docGroupChild.title, docGroupChild.description, folderBitmap, docGroupChild));
       }
       // Enumerate Data Cards in current Data Group...
       for (ElementGroup doc : (ArrayList<ElementGroup>) docGroup.items) {
          // Get an icon to represent a Data Card.
          Bitmap cardBitmap = AppUtils.loadBitmap(doc.imageFileName, "#Card.png", getResources(), DrawableResIds.card);
          // Get a parameters of Data Card and store as a item.
          listItems.add(new ListItem(doc.name, doc.description, cardBitmap, doc));
       }
       // If a sort mode is enabled, then sort list.
       switch (((PersistentStorage)getApplicationContext()).getItemsSortMode()) {
          // Mode 2 sorts ascending and mode 3 descending. Any other mode keeps stored order, with
          // groups before cards, which is the order the up and down moves change.
          case 2:
          // Perform sort by items titles ascending using custom Comparator class.
             Collections.sort(listItems,  new ItemTitleAscComparator(this));
             break;
          case 3:
          // Perform sort by items titles descending using custom Comparator class.
             Collections.sort(listItems,  new ItemTitleDescComparator(this));
             break;                
       }
       // Add the item to display a favorite Group only if favorites section is enabled
       // in application settings and Data Group is the root Group.
       if (((PersistentStorage)getApplicationContext()).isFavoritesShown()
          && docGroup.equals(((PersistentStorage)getApplicationContext()).getRootContainer().rootGroup)) {
          // Get an icon to represent the favorite Group.
          Bitmap favoriteBitmap = AppUtils.loadBitmap("#Favorite.png", "#Favorite.png", getResources(), DrawableResIds.folder);
          // Store favorite Group as a list item.
          listItems.add(new ListItem(getString(R.string.GroupFavoritesTitle), getString(R.string.GroupFavoritesDescription), 
             favoriteBitmap, ((PersistentStorage)getApplicationContext()).createFavoriteGroup(getString(R.string.GroupFavoritesTitle),
             getString(R.string.GroupFavoritesDescription))));
       } 
       // Create an array that represents the list of data Groups.
       ItemRowAdapter adapter = new ItemRowAdapter(this, R.layout.spi, listItems);
       // Set the data source for our custom list view adapter.
       ListView lv = (ListView) findViewById(R.id.dvDocItemsList);
       // A new adapter and click listener are attached on every refresh, so rows always refer to
       // the current objects.
       lv.setAdapter(adapter);
       // Enable filtering in the list.
       lv.setTextFilterEnabled(true);
       // Register a view for Menu display and show a Menu when user press and hold the item.
       registerForContextMenu(lv);
       // Sets a listener which is invoked when the data item is clicked.
       lv.setOnItemClickListener(new DataGroupViewerItemClickListener(this, adapter));
       // Points to a layout which will be displayed for group summary.
       LinearLayout groupDetailsLayout = (LinearLayout)findViewById(R.id.dvGroupDetailsLayout);
       // If current user data Group is the root Group, then hide Group summary.
       if (((PersistentStorage)getApplicationContext()).isAtRootLevel()) {
          groupDetailsLayout.setVisibility(View.GONE);
       } else {
          groupDetailsLayout.setVisibility(View.VISIBLE);
          // Update summary image of a Container Group.
          ImageView groupDetailsImage = (ImageView)findViewById(R.id.dvGroupDetailsImage);
          Bitmap groupBitmap = AppUtils.loadBitmap(
                  docGroup.imageFileName, "#Folder.png", this.getResources(),DrawableResIds.folder);
          groupDetailsImage.setImageBitmap(groupBitmap);
          // Update title of the a Container Group and its parent.
          TextView groupDetailsTitle = (TextView)findViewById(R.id.dvGroupDetailsTitle);
          // Each non-null title goes on its own line, indented two more spaces per level. For
          // example, a stack with titles null, A, B, C gives "A\n  B\n    C".
          String groupTitleString = "";
          String groupPathString = "";
          for (DataGroup parentGroup : (ArrayList<DataGroup>) ((PersistentStorage)getApplicationContext()).getNavigationStack()) {
             if (parentGroup.title != null) {
                // If not the first txtItem, add new line char.
                if (groupTitleString.length() > 0) {
                   groupPathString += "  "; groupTitleString += "\n";
                }
                groupTitleString += (groupPathString + parentGroup.title);
             }
          }
          groupDetailsTitle.setText(groupTitleString);
       }
       groupDetailsLayout.setOnClickListener(new DataGroupViewerUpClickListener(this));
       TextView emptinessTextView = (TextView) findViewById(R.id.dvEmptyMessageTxt);
       // A "~" group never shows the empty message, even when it has no rows.
       if ((((PersistentStorage)getApplicationContext()).currentNavigationGroup().tag != null 
             && ((PersistentStorage)getApplicationContext()).currentNavigationGroup().tag.equals("~"))
          || (listItems.size() != 0)) { emptinessTextView.setVisibility(View.GONE); }
       else { emptinessTextView.setVisibility(View.VISIBLE); }
       TextView lockedTextView = (TextView) findViewById(R.id.dvLockedTitleTxt);
       lockedTextView.setVisibility(((PersistentStorage)this.getApplicationContext()).isLocked() ? View.VISIBLE : View.GONE);    
    }

    // Opens a dialog to edit a new card with specified parameters.
    private void openCardEditor() {
       // Request code 17 returns to case 17 of onActivityResult, which adds the card to the
       // displayed group.
       final int NEW_OPENCARDEDITOR_REQUEST_CODE = 17;
       Intent intent = new Intent(this, Activity_DataCardEditor.class);
       intent.putExtra("RequestCode", NEW_OPENCARDEDITOR_REQUEST_CODE);
       
       // Get a current Data Group to display (gets innermost Container Group).
       DataGroup docGroup = ((PersistentStorage)getApplicationContext()).currentNavigationGroup();
       // If docGroup has a set default template...
       if (docGroup.defaultTemplate != null) {
           // Locate the template in existing collection of templates...
           CardTemplate docTemplate = null;
           CardDocument docContainer = ((PersistentStorage)getApplicationContext()).getRootContainer();
           for (CardTemplate template : (ArrayList<CardTemplate>) docContainer.templates) {
              // If several templates share the name, the last match wins. If none match, the
              // editor gets no field extras and opens with zero fields.
              if (template.title.equals(docGroup.defaultTemplate)) docTemplate = template;
           }
           if (docTemplate != null) {
              // Attach the Card Template fields to the Intent...
              intent.putExtra("DataCardFieldsCount", docTemplate.fields.size());
              for (int i=0; i < docTemplate.fields.size(); i++) {
                 com.dortevo.cards.Item field = (Item) docTemplate.fields.get(i);
                 String prefix = "DataCardField"  + String.valueOf(i) +"-";
                 intent.putExtra(prefix + "FieldTitle", field.name);
                 intent.putExtra(prefix + "FieldFormat", field.kind);
                 intent.putExtra(prefix + "FieldMasked", field.flag);
                 // A null value is not put. The reader's getStringExtra returns null for a missing
                 // key in either case.
                 if (field.data != null) {
                    intent.putExtra(prefix + "FieldValue", field.data);
                 }
              }
           }
       }
       getApplicationContext();
       PersistentStorage.isSupported();
       startActivityForResult(intent, NEW_OPENCARDEDITOR_REQUEST_CODE);    
    }

    // Handlers
    // Called when a user pressed the Back key.
    @Override
    public final boolean handleBack() {
       // Check if the drawer is open.
       SlidingDrawer drawer = (SlidingDrawer)findViewById(R.id.dvDrawer);
       // Back first closes an open drawer, then moves up one level. Only at the root does it offer
       // dialog 1 to close. It always consumes the key.
       if (drawer.isOpened()) {
          drawer.animateClose();
       }
       else {
          // Return to upper level container.
          if (((PersistentStorage)this.getApplicationContext()).getNavigationStack().size() > 1) {
             // Navigate container stack.
             ((PersistentStorage)this.getApplicationContext()).popNavigation();
             // Refresh list.
             refreshList();
          }
          else {
             // Vibrate, if necessary.
             if (((PersistentStorage)this.getApplicationContext()).isVibrationEnabled()) {
                AppUtils.vibrateLong(this.getApplicationContext());
             }
             // Show a dialog with a prompt to close current activity window.
             showDialog(1);
          }
       }
       return true;
    }

    /**
     * Android delivers results just before onResume, so the current-group and clipboard pointers
     * set before an editor was launched are still present here. onResume clears them immediately
     * afterwards. Only RESULT_OK is handled; a cancelled editor changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // If "OK" button was clicked by user.
        if (resultCode == RESULT_OK) {
           switch (requestCode) {
              // Handle basic Data Group creation action.
              case 1: {
                 // Get a current Data Group to display (gets innermost Container Group))
                 // from the top of Navigation stack.
                 DataGroup docGroup = 
                       ((PersistentStorage)getApplicationContext()).currentNavigationGroup();
                 // Fill the parameters of a new Data Group from user input parameters.
                 DataGroup docGroupChild = new DataGroup();
                 docGroupChild.title = intent.getStringExtra("DataGroupTitle");
                 docGroupChild.description = intent.getStringExtra("DataGroupDescription");
                 docGroupChild.imageFileName = intent.getStringExtra("DataGroupImageFileName");
                 docGroupChild.defaultTemplate = intent.getStringExtra("DataGroupDefaultTemplateName");
                 // Add a new Data Group to current Container Group.
                 docGroup.groups.add(docGroupChild);
                 // Save the file with data into application internal data storage.
                 ((PersistentStorage)this.getApplicationContext()).saveVault(this);
                 // Refresh data Group members list.
                 refreshList();
                 break;
              }
              // About to update current Data Group.
              case 2: {
                 // Get the currently edited Data Group.
                 DataGroup docGroup = ((PersistentStorage)getApplicationContext()).getCurrentGroup();
                 // Fill the parameters of a Data Group from user input parameters.                   
                 docGroup.title = intent.getStringExtra("DataGroupTitle");
                 docGroup.description = intent.getStringExtra("DataGroupDescription");
                 docGroup.imageFileName = intent.getStringExtra("DataGroupImageFileName");
                 docGroup.defaultTemplate = intent.getStringExtra("DataGroupDefaultTemplateName");
                 // Save the file with data into application internal data storage.
                 ((PersistentStorage)this.getApplicationContext()).saveVault(this);
                 // Refresh data Group members list.
                 refreshList();
                 break;
              }
              // Stores a newly created Data Card from editor.
              case 17: {
                 // Fill the parameters of a new Data Card in the current Data Group from user input parameters.
                 ElementGroup docCardItem = new ElementGroup();
                 ((PersistentStorage)this.getApplicationContext()).currentNavigationGroup().items.add(docCardItem);
                 readCardFromIntent(docCardItem, intent);
                 // Refresh data Group members list.
                 refreshList();
                 break;
              }
              // Stores an edited Data Card from editor.
              case 18: {
                 // The edited card is the clipboard item, which onContextItemSelected sets before
                 // starting the editor.
                 readCardFromIntent(
                         ((PersistentStorage)this.getApplicationContext()).getClipboardItem(),
                         intent
                         );
                 // Refresh data Group members list.
                 refreshList();
                 break;
              }  
              // Clear the current Data Card after viewing.
              case 19: {
                 ((PersistentStorage)this.getApplicationContext()).setCurrentData(null);
                 break;
              }
              // Move the selected item to the chosen Data Group.
              case 65: {
                 // Index 0 selects the root group. Any other index n selects listGroups().get(n -
                 // 1); for example, 3 selects element 2. A missing extra defaults to 0, which is
                 // the root.
                 DataGroup targetGroup = null;
                 int targetIndex = intent.getIntExtra("DataGroupIndex",0);
                 // Get a target Data Group by its position in a list.
                 if (targetIndex == 0) {
                    targetGroup = ((PersistentStorage)this.getApplicationContext()).getRootContainer().rootGroup;
                 } else {
                    ArrayList<DataGroup> groups = 
                          ((PersistentStorage)this.getApplicationContext()).getRootContainer().listGroups();
                    targetIndex--; targetGroup = groups.get(targetIndex);
                 }
                 DataGroup currentGroup = 
                         ((PersistentStorage)this.getApplicationContext()).currentNavigationGroup();
                 // Move data Group.
                 if (((PersistentStorage)this.getApplicationContext()).getCurrentGroup() != null) {
                    // If a source equals to a target location or holds it, then report the error.
                    if (((PersistentStorage)this.getApplicationContext()).
                          getCurrentGroup().equals(targetGroup)
                          || ((PersistentStorage)this.getApplicationContext()).getRootContainer().collectGroups(
                             ((PersistentStorage)this.getApplicationContext()).getCurrentGroup(), new ArrayList()).contains(targetGroup)) {
                       String message = this.getResources().getString(R.string.GroupPositionEqualityError);
                       AppUtils.showSimpleToast(this, message, true);
                       // This break leaves the whole switch, so the card move below is skipped as
                       // well.
                       break;
                    } else {
                       // The group is added to the target only if it was removed as a direct child
                       // of the displayed group. If removal fails, nothing is saved and the
                       // pointer stays set.
                       if (currentGroup.groups.remove(((PersistentStorage)this.getApplicationContext()).getCurrentGroup()) 
                          && targetGroup.groups.add(((PersistentStorage)this.getApplicationContext()).getCurrentGroup())) {
                          // Clear a pointer to currently edited Data Group.
                          ((PersistentStorage)this.getApplicationContext()).
                                  setCurrentGroup(null);
                          // Save the file with data into application internal data storage.
                          ((PersistentStorage)this.getApplicationContext()).saveVault(this);
                          // Refresh data Group members list.
                          refreshList();
                       }
                    }
                 }
                 // Move data Card.
                 if (((PersistentStorage)this.getApplicationContext()).getClipboardItem() != null) {
                    // The card is added to the target only if it was removed from the displayed
                    // group. The clipboard pointer is cleared only when the move succeeds.
                    if (currentGroup.items.remove(((PersistentStorage)this.getApplicationContext()).getClipboardItem()) 
                      && targetGroup.items.add(((PersistentStorage)this.getApplicationContext()).getClipboardItem())) {
                       // Clear a pointer to currently edited Data Card.
                       ((PersistentStorage)this.getApplicationContext()).
                               setClipboardItem(null);
                       // Save the file with data into application internal data storage.
                       ((PersistentStorage)this.getApplicationContext()).saveVault(this);
                       // Refresh data Group members list.
                       refreshList();
                    }
                 }
              }
           }
       }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context menu listener for ListView items.
        if (item.getItemId() == R.id.dvEditMenuItem) {
           // Get the item in ListView.
           AdapterView.AdapterContextMenuInfo info = 
                   (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
           // Retrieve the item.
           ListView listView = (ListView) findViewById(R.id.dvDocItemsList); 
           // info.position indexes the adapter rows, which include the Favorites row at the root.
           ListItem listItem = (ListItem) listView.getAdapter().getItem(info.position);
           // Check whether the list item represents a Data Group.
           if (listItem.data instanceof DataGroup) {
              // If the Data Group is a quick access "Favorites" Group, show an alert and exit.
              if (((DataGroup)listItem.data).tag != null 
                 && ((DataGroup)listItem.data).tag.equals("~")) {
                 // Print informative message to user.
                 AppUtils.showSimpleToast(this, 
                      this.getString(R.string.ManageItemsAreNotAvailabeMessage), false);
                 return false;
              }
              // Set a global link to currently edited Data Group.
              ((PersistentStorage)this.getApplicationContext()).setCurrentGroup((DataGroup)listItem.data);
              // Display the Container Group in Editor.
              openGroupEditor(
                      ((PersistentStorage)this.getApplicationContext()).getCurrentGroup());
           }
           // Check whether the list item represents a Data Card.
           if (listItem.data instanceof ElementGroup) {
              // Set a global link to currently edited Data Card.
              ((PersistentStorage)this.getApplicationContext()).setClipboardItem((ElementGroup)listItem.data);
              // Display the Data Card in Editor.
              Activity_DataCardViewer.startEditor(
                      ((PersistentStorage)this.getApplicationContext()).getClipboardItem(), this);
           }
           return true;
        } 
        else if (item.getItemId() == R.id.dvLevelUpMenuItem) {
            // Only available for "Manual" sort mode.
            if (((PersistentStorage)this.getApplicationContext()).getItemsSortMode() != 1) {
                String message = getResources().getString(R.string.MoveOnlyWithManualSort);
                AppUtils.showSimpleToast(this, message, true);
                return true;
            }
            // Get the item in ListView.
            AdapterView.AdapterContextMenuInfo info = 
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // Retrieve the item.
            ListView listView = (ListView) findViewById(R.id.dvDocItemsList); 
            ListItem listItem = (ListItem) listView.getAdapter().getItem(info.position);
            // Get a current-opened data Group.
            DataGroup g = ((PersistentStorage)this.getApplicationContext()).currentNavigationGroup();
            // Check whether the list item represents a Data Group.
            if (listItem.data instanceof DataGroup) {
                // If the Data Group is a quick access "Favorites" Group, show an alert and exit.
                if (((DataGroup)listItem.data).tag != null 
                  && ((DataGroup)listItem.data).tag.equals("~")) {
                  // Print informative message to user.
                  AppUtils.showSimpleToast(this, 
                      this.getString(R.string.GroupPositionEqualityError), 
                      false);
                  return false;
               }
               DataGroup subtree = (DataGroup)listItem.data;
               // Get a current item index.
               int currentIndex = g.groups.indexOf(subtree);
               // indexOf gives -1 when the item is not a direct child, and 0 for the first item.
               // Both leave the order and the saved vault unchanged.
               if (currentIndex <= 0) return true;
               int prevIndex = currentIndex - 1;
               DataGroup prevSubtree = (DataGroup) g.groups.get(prevIndex);
               g.groups.set(prevIndex, subtree);
               g.groups.set(currentIndex, prevSubtree);
               // Save the file with data into application internal data storage.
               ((PersistentStorage)this.getApplicationContext()).saveVault(this);
               // Refresh data Group members list.
               refreshList();
            }
            // Check whether the list item represents a Data Card.
            if (listItem.data instanceof ElementGroup) {
               ElementGroup docItem = (ElementGroup)listItem.data;
               // Get a current item index.
               int currentIndex = g.items.indexOf(docItem);
               if (currentIndex <= 0) return true;
               int prevIndex = currentIndex - 1;
               ElementGroup prevDocItem = (ElementGroup) g.items.get(prevIndex);
               g.items.set(prevIndex, docItem);
               g.items.set(currentIndex, prevDocItem);
               // Save the file with data into application internal data storage.
               ((PersistentStorage)this.getApplicationContext()).saveVault(this);
               // Refresh data Group members list.
               refreshList();
            }
            return true;
        }
        else if (item.getItemId() == R.id.dvLevelDownMenuItem) {
            // Only available for "Manual" sort mode.
            if (((PersistentStorage)this.getApplicationContext()).getItemsSortMode() != 1) {
                String message = getResources().getString(R.string.MoveOnlyWithManualSort);
                AppUtils.showSimpleToast(this, message, true);
                return true;
            }
            // Get the item in ListView.
            AdapterView.AdapterContextMenuInfo info = 
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // Retrieve the item.
            ListView listView = (ListView) findViewById(R.id.dvDocItemsList); 
            ListItem listItem = (ListItem) listView.getAdapter().getItem(info.position);
            // Get a current-opened data Group.
            DataGroup g = ((PersistentStorage)this.getApplicationContext()).currentNavigationGroup();
            // Check whether the list item represents a Data Group.
            if (listItem.data instanceof DataGroup) {
               // If the Data Group is a quick access "Favorites" Group, show an alert and exit.
               if (((DataGroup)listItem.data).tag != null 
                  && ((DataGroup)listItem.data).tag.equals("~")) {
                  // Print informative message to user.
                  AppUtils.showSimpleToast(this, 
                       this.getString(R.string.GroupPositionEqualityError), false);
                  return false;
               }
               DataGroup subtree = (DataGroup)listItem.data;
               // Get a current item index.
               int currentIndex = g.groups.indexOf(subtree);
               // For the last item, index size - 1 is greater than size - 2, so nothing is swapped
               // or saved.
               if (currentIndex > g.groups.size() - 2) return true;
               int nextIndex = currentIndex + 1;
               DataGroup nextSubtree = (DataGroup) g.groups.get(nextIndex);
               g.groups.set(nextIndex, subtree);
               g.groups.set(currentIndex, nextSubtree);
               // Save the file with data into application internal data storage.
               ((PersistentStorage)this.getApplicationContext()).saveVault(this);
               // Refresh data Group members list.
               refreshList();
            }
            // Check whether the list item represents a Data Card.
            if (listItem.data instanceof ElementGroup) {
               ElementGroup docItem = (ElementGroup)listItem.data;
               // Get a current item index.
               int currentIndex = g.items.indexOf(docItem);
               if (currentIndex > g.items.size() - 2) return true;
               int nextIndex = currentIndex + 1;
               ElementGroup nextDocItem = (ElementGroup) g.items.get(nextIndex);
               g.items.set(nextIndex, docItem);
               g.items.set(currentIndex, nextDocItem);
               // Save the file with data into application internal data storage.
               ((PersistentStorage)this.getApplicationContext()).saveVault(this);
               // Refresh data Group members list.
               refreshList();
            }
            return true;
        }
        else if (item.getItemId() == R.id.MoveMenuItem) {
           // Get the item in ListView.
           AdapterView.AdapterContextMenuInfo info = 
                   (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
           // Retrieve the item.
           ListView listView = (ListView) findViewById(R.id.dvDocItemsList); 
           ListItem listItem = (ListItem) listView.getAdapter().getItem(info.position);
           // Check whether the list item represents a Data Group.
           if (listItem.data instanceof DataGroup) {
              // If the Data Group is a quick access "Favorites" Group, show an alert and exit.
              if (((DataGroup)listItem.data).tag != null 
                 && ((DataGroup)listItem.data).tag.equals("~")) {
                 // Print informative message to user.
                 AppUtils.showSimpleToast(this, 
                         this.getString(R.string.GroupPositionEqualityError), false);
                 return false;
              }
              // Set a global link to currently edited Data Group.
              ((PersistentStorage)this.getApplicationContext()).setCurrentGroup((DataGroup)listItem.data);
           }
           // Check whether the list item represents a Data Card.
           if (listItem.data instanceof ElementGroup) {
              // Set a global link to currently edited Data Card.
              ((PersistentStorage)this.getApplicationContext()).setClipboardItem((ElementGroup)listItem.data);
           }
           // Displays a list of Data Groups, from which user can select
           // the new parent for the moved item.
           final int  NEW_DATAGROUPSELECTOR_REQUEST_CODE = 65;
           Intent intent = new Intent(this, Activity_DataGroupSelector.class);
           intent.putExtra("RequestCode", NEW_DATAGROUPSELECTOR_REQUEST_CODE);
           getApplicationContext();
           PersistentStorage.isSupported();
           startActivityForResult(intent, NEW_DATAGROUPSELECTOR_REQUEST_CODE);       
           return true;
        }
        else if (item.getItemId() == R.id.dvDeleteMenuItem) {
           // Get the item in ListView.
           AdapterView.AdapterContextMenuInfo info = 
                   (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
           // Retrieve the item.
           ListView listView = (ListView) findViewById(R.id.dvDocItemsList); 
           ListItem listItem = (ListItem) listView.getAdapter().getItem(info.position);
           // Check whether the list item represents a Data Group.
           if (listItem.data instanceof DataGroup) {
              // If the Data Group is a quick access "Favorites" Group, show an alert and exit.
              if (((DataGroup)listItem.data).tag != null
                && ((DataGroup)listItem.data).tag.equals("~")) {
                // Print informative message to user.
                AppUtils.showSimpleToast(this, 
                       this.getString(R.string.DeleteRootGroupOptionIsNotAvailabeMessage), false);
                return false;
              }
           }
           // The position is kept in a static field because dialog 3 is built and prepared later,
           // in onCreateDialog and onPrepareDialog. Those read the row at this index again.
           selectedIndex = info.position;
           showDialog(3);
           return true;
        } 
        return super.onContextItemSelected(item);
     }

    // Called when the activity is starting first time.
    // Receives the previously frozen state or null.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set a custom title bar.
        if (android.os.Build.VERSION.SDK_INT < 11) {
           requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }
        
        // Require layout to display.
        setContentView(R.layout.dvdoc_groups_list);

        // Configure custom title bar, desired only for Android versions before Honeycomb.
        if (android.os.Build.VERSION.SDK_INT < 11) {
           getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.customtitlebar);
           // Get text view control for modification.
           TextView tv = (TextView) findViewById(R.id.spm_selectionTitle);
           // Set text view value from activity label.
           tv.setText(getTitle());
        }
        
        // From API level 14 on, add an Up button.
        if (android.os.Build.VERSION.SDK_INT >= 14) {
           ActionBarUtils.enableHomeButton(this);
        }
        
        // Clear the selected fields.
        ((PersistentStorage)this.getApplicationContext()).setSelectedFields(null);
        
        // Refresh data Group members list.
        refreshList();
        
        // Register a listener for buttons click events.
        Button backButton = (Button) findViewById(R.id.dvBackButton); 
        backButton.setOnClickListener(new ViewerControlOneClickListener(this));
        
        // Update text of Back/Export button.
        if (((PersistentStorage)this.getApplicationContext()).shouldExportNow()) { backButton.setText(R.string.ReturnButtonExportTitle); }

        // Registers a listener for edit button click event.
        Button editButton = (Button) findViewById(R.id.dvEditButton); 
        editButton.setOnClickListener(new ViewerControlFourClickListener(this));
        
        // Registers a listener for search button click event.
        Button searchButton = (Button) findViewById(R.id.dvSearchButton); 
        searchButton.setOnClickListener(new ViewerControlFiveClickListener(this));
      
        // Register a listener for locate button click event.
        Button locateButton = (Button) findViewById(R.id.dvLocateButton); 
        locateButton.setOnClickListener(new ViewerControlSixClickListener(this));
        
        // Register a listener for pocket button click event.
        Button pocketButton = (Button) findViewById(R.id.dvPocketButton); 
        pocketButton.setOnClickListener(new ViewerControlSevenClickListener(this));
        
        // Register a listener for preferences button click event.
        Button prefButton = (Button) findViewById(R.id.dvPrefButton); 
        prefButton.setOnClickListener(new ViewerControlEightClickListener(this));

        // Register a listener for others button click event.
        Button othersButton = (Button) findViewById(R.id.dvOthersButton); 
        othersButton.setOnClickListener(new ViewerControlNineClickListener(this));

        // Register a listener for wipe button click event.
        Button wipeButton = (Button) findViewById(R.id.dvWipeButton); 
        wipeButton.setOnClickListener(new ViewerControlTenClickListener(this));

        // Register a listener for new item button click event.
        Button newItemButton = (Button) findViewById(R.id.dvNewItemButton); 
        newItemButton.setOnClickListener(new ViewerControlElevenClickListener(this));
       
        // Register a listener for close button click event.
        Button closeButton = (Button) findViewById(R.id.dvCloseButton); 
        closeButton.setOnClickListener(new ViewerControlTwoClickListener(this));

        // Register a listener for help button click event.
        Button helpButton = (Button) findViewById(R.id.dvHelpButton); 
        helpButton.setOnClickListener(new ViewerControlThreeClickListener(this));
        
        // Register listeners for sliding drawer open and close events.
        SlidingDrawer drawer = (SlidingDrawer)findViewById(R.id.dvDrawer);
        drawer.setOnDrawerOpenListener(new DataGroupViewerDrawerOpenListener(this));
        drawer.setOnDrawerCloseListener(new DataGroupViewerDrawerCloseListener(this));
        
        // If a sliding drawer support disabled in settings, then hide drawer and its button.
        if (!((PersistentStorage)this.getApplicationContext()).isSlidingDrawerEnabled()) {
           drawer.setVisibility(View.GONE);
           findViewById(R.id.dvDrawButton).setVisibility(View.GONE);
        }
      
        // If hints for user should be displayed, show hints.
        if (((PersistentStorage)this.getApplicationContext()).isHintsDisplayed()) {
           String message = this.getResources().getString(R.string.ShowPreferencesDrawerHelpMessage);
           AppUtils.showUniqueToast(this, message, Gravity.BOTTOM | Gravity.RIGHT, 2);
           message = this.getResources().getString(R.string.ShowNewItemDraggerHelpMessage);
           AppUtils.showUniqueToast(this, message, Gravity.CENTER, 0);
        }
    }

    // Called when a context menu for the view is about to be shown.
    // Unlike onCreateOptionsMenu, this will be called every
    // time the context menu is about to be shown.
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, 
            ContextMenu.ContextMenuInfo menuInfo) {
        // Inside a "~" group no context menu is inflated, so the row actions below are never
        // offered there.
        super.onCreateContextMenu(menu, v, menuInfo);
        // Do not display the item options if currently displayed Data Group
        // is a quick access "Favorites" Group.
        if (((PersistentStorage)this.getApplicationContext()).currentNavigationGroup().tag == null 
                || !((PersistentStorage)this.getApplicationContext()).currentNavigationGroup().tag.equals("~")) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.fordvgroupscontextmenurc, menu);
        }
    }

    // Called to create a dialog to be shown.
    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog creates each id only once. onPrepareDialog refreshes the titles of dialogs 3
        // and 4 on every later show. The ids are: 1 exit prompt, 3 delete a row, 4 delete the
        // displayed group, 0x100 About, 0x200 copy progress.
        Dialog dialog = null;
        switch(id) {
            case 1:
                  // Show a dialog with a prompt to close current activity window.
                  AlertDialog.Builder b = new AlertDialog.Builder(this);
                  b.setMessage(getResources().getText(R.string.Alert1Message))
                       .setCancelable(true)
                       .setPositiveButton(android.R.string.yes, 
                             new DataGroupViewerClearDialogListener(this))
                       .setNegativeButton(android.R.string.no, 
                             new DataGroupViewerDialogCancelListener(this));
                  dialog = b.create();
                  break;
            case 3:
                  ListView lv = (ListView) findViewById(R.id.dvDocItemsList); 
                  ListItem listItem = (ListItem) 
                          lv.getAdapter().getItem(selectedIndex);
                  String listItemTitle = ""; 
                  if (listItem.data instanceof DataGroup) {
                     listItemTitle = ((DataGroup)listItem.data).title;
                  }
                  if (listItem.data instanceof ElementGroup) {
                     listItemTitle = ((ElementGroup)listItem.data).name;
                  }
                  b = new AlertDialog.Builder(this);
                  b.setMessage(getResources().getText(R.string.Alert3Message) 
                          + "\n\n[" + listItemTitle + "]")
                       .setCancelable(true)
                       .setPositiveButton(android.R.string.yes, 
                             new DataGroupViewerItemDeleteListener(this))
                       .setNegativeButton(android.R.string.no, 
                             new DataGroupViewerDismissDialogListener(this));
                  dialog = b.create();
                  break;
            case 4:
                  // Get a current Data Group to display (gets innermost Container Group)
                  // from the top of Navigation stack.
                  DataGroup docGroup = ((PersistentStorage)this.getApplicationContext()).currentNavigationGroup();
                  // Show a confirmation dialog to remove a current Data Group.
                  b = new AlertDialog.Builder(this);
                  b.setMessage(getResources().getText(R.string.Alert3Message) 
                          + "\n\n[" + docGroup.title + "]")
                       .setCancelable(true)
                       .setPositiveButton(android.R.string.yes, 
                             new DataGroupViewerRemoveGroupListener(this))
                       .setNegativeButton(android.R.string.no, 
                             new DataGroupViewerCancelListener(this));
                  dialog = b.create();
                  break;
            case 0x100:
                  // Show "About" dialog window.
                  dialog = new Dialog(this);
                  LinearLayout dialogLayout = 
                        (LinearLayout) getLayoutInflater().inflate(R.layout.about_layout, null);
                  // Update current program version.
                  TextView txtView = (TextView) dialogLayout.findViewById(R.id.AboutVersionTxt);
                  txtView.setText(txtView.getText() + " " + AppUtils.getAppVersionName(this));
                  // Get reference to a label for the user message.
                  TextView unregisteredTxtView = (TextView) dialogLayout.findViewById(R.id.AboutUnregisteredTxt);
                  // Update a message about current build.
                  if (((PersistentStorage)this.getApplicationContext()).shouldExportNow()) { unregisteredTxtView.setText(getResources().getString(R.string.UnupgradableAndroidPlatformMessage)); }
                  else { unregisteredTxtView.setText(getResources().getString(R.string.UnregisteredMessage)); }
                  // Customize layout.
                  ((PersistentStorage)this.getApplicationContext()).initFonts(this, dialogLayout);
                  // A title-less window must be requested before the content is set.
                  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                  dialog.setContentView(dialogLayout);
                  dialogLayout.setOnClickListener(new DialogDismissClickListener(dialog));
                  // Apply the appropriate animation.
                  dialog.getWindow().getAttributes().windowAnimations = R.style.AboutDialog;
                  break;
            case 0x200:
                    // Get the current progress.
                    int progress = 0; int max = 0;
                    // The old values are taken before the field is replaced. Without an earlier
                    // dialog, progress and max both start at 0.
                    if (progressDialog != null) {
                       progress = progressDialog.getProgress();
                       max = progressDialog.getMax();
                    }
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(
                            String.format(this.getResources().getText(R.string.CopyProgressDialogMessageTxt).toString(), 1, 1)
                            );
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setCancelable(false);
                    progressDialog.setProgress(progress);
                    progressDialog.setMax(max);
                    dialog = progressDialog;
                    break;
            default:
                  dialog = null;
        }
        return dialog;
    }

    // Invoked when the user presses the menu button to display
    // the options menu for the first time.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.fordvgroupsviewerrc, menu);
        return true;
    }
    
    // Called when user presses control buttons.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Here we process this event to open/close sliding drawer. 
        if (((PersistentStorage)this.getApplicationContext()).isSlidingDrawerEnabled()) {
           // Only the first press event toggles, so holding the Menu key does not open and close
           // the drawer repeatedly.
           if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
              // Handle Menu key presses to open-close drawer.
              final SlidingDrawer drawer = (SlidingDrawer)findViewById(R.id.dvDrawer);
              drawer.animateToggle();
              return true;
           }
        }
        return super.onKeyDown(keyCode, event);
    }

    // Called when a menu item is selected.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Call a method to handle the selected menu item and return its result.
        if (handleOptionAction(item.getItemId())) { return true; };
        return super.onOptionsItemSelected(item);
    }   
        
    // Called just before a dialog is about to be shown.
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
       switch(id) {
            // The row may have changed since the dialog was first created, so its title is read
            // again for each show.
            case 3:
                  // Generate a name of item to delete.
                  ListView lv = (ListView) findViewById(R.id.dvDocItemsList); 
                  // Get a Item in the ListView.
                  ListItem listItem = (ListItem) 
                          lv.getAdapter().getItem(selectedIndex);
                  String listItemTitle = ""; 
                  if (listItem.data instanceof DataGroup) {
                     listItemTitle = ((DataGroup)listItem.data).title;
                  }
                  if (listItem.data instanceof ElementGroup) {
                     listItemTitle = ((ElementGroup)listItem.data).name;
                  }
                  ((AlertDialog)dialog).setMessage(getResources().getText(R.string.Alert3Message) 
                          + "\n\n[" + listItemTitle + "]");
                  break;
            case 4:
                  // Get a current Data Group to display (gets innermost Container Group)
                  // from the top of Navigation stack.
                  DataGroup docGroup = ((PersistentStorage)this.getApplicationContext()).currentNavigationGroup();
                  // Show a confirmation dialog to remove a current Data Group.
                  ((AlertDialog)dialog).setMessage(getResources().getText(R.string.Alert3Message) 
                          + "\n\n[" + docGroup.title + "]");
                  break;
       }
    }
  
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean retVal = true;
        // The Update item is adjusted only when the drawer is disabled, and the menu is then
        // always shown.
        if (!((PersistentStorage)this.getApplicationContext()).isSlidingDrawerEnabled()) {
           super.onPrepareOptionsMenu(menu);
           // Only show "Update" menu item if no export is pending.
           menu.findItem(R.id.UpdateMenuItem).setVisible(!((
                 (PersistentStorage)this.getApplicationContext()).shouldExportNow()));
        } else {
           retVal = super.onPrepareOptionsMenu(menu);
        }
        return retVal;
    }
    
    // Called when activity resumes from paused state after a previous onPause() call.
    @Override
    protected void onResume() {
       super.onResume();
       // When the session has timed out, the unlock screen is opened and the return skips both the
       // pointer clearing and the refresh below.
       if (((PersistentStorage)this.getApplicationContext()).isTimedOut()) {
         // Display the main activity for application unlocking.
         Intent intent = new Intent(this, Activity_Main.class);
         getApplicationContext();
         PersistentStorage.isSupported();
         startActivity(intent);
         return;
       }
       
       // Clear the pointers to currently edited Data Group and Data Card.
       ((PersistentStorage)this.getApplicationContext()).setCurrentGroup(null);
       ((PersistentStorage)this.getApplicationContext()).setClipboardItem(null);

       // Refresh contents if requested, so list will show up to date information.
       if (refreshOnResume) {
          // The flag is reset before refreshing, so each request triggers one refresh.
          refreshOnResume = false;
          // Update the contents of the Favorites Group, if applicable.
          if (((PersistentStorage)this.getApplicationContext()).currentNavigationGroup().tag != null 
             && ((PersistentStorage)this.getApplicationContext()).currentNavigationGroup().tag.equals("~"))
          {
             ((PersistentStorage)this.getApplicationContext()).currentNavigationGroup().items.clear();
             ((PersistentStorage)this.getApplicationContext()).currentNavigationGroup().items.addAll(
                     ((PersistentStorage)this.getApplicationContext()).createFavoriteGroup("","").items
                     );
          }
          refreshList();
       }
    }
    
    // Pressing the Search key opens up the Search dialog.
    @Override
    public boolean onSearchRequested() {
       Activity_DataGroupViewer.openSearch(this);
        return true;
    }
}
