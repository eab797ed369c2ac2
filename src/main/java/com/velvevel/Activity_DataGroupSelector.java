/*
 * Lists the vault's groups for picking one. The root group comes first under a localized root
 * label, followed by every group returned by listGroups, and each row carries its DataGroup so the
 * item click listener can act on the chosen one. A sliding search drawer shares the screen: when
 * the sliding-drawer setting is on, the hardware menu key toggles it and back closes it before the
 * screen itself handles back. When the setting is off, the drawer is hidden and key presses go to
 * the default handling.
 */
package com.velvevel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dortevo.cards.DataGroup;

import java.util.ArrayList;
import java.util.List;

// ==============================================================================
// Group Selector Activity class.
public class Activity_DataGroupSelector extends ProtectedActivity {

    // ----------------------------------------------------------------------------
    // We intercepted the hardware "back" button:
    @Override
    public final boolean handleBack() {
        // Close sliding drawer if opened:
        SlidingDrawer drawerSearch = (SlidingDrawer) findViewById(ViewIds.drawerSearch);

        // Back only closes an open drawer here. Returning true marks the press as consumed so the
        // screen stays open, while false lets the normal back handling proceed.
        if (drawerSearch.isOpened()) {
            drawerSearch.animateClose();
            return true;
        }
        return false;
    }

    // ----------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize activity UI:
        if (Build.VERSION.SDK_INT < 11) {
            // On API levels below 11 the custom title feature must be requested before
            // setContentView, which is why the request and the layout call stay in this order.
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }
        setContentView(LayoutIds.activityGroupSelector);

        // Attach the custom title layout:
        if (Build.VERSION.SDK_INT < 11) {
            // Do it only when we support a bar:
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customTitle);
            ((TextView) findViewById(ViewIds.txtCustomTitle)).setText(this.getTitle());
        }

        //------------
        // Populate items list:
        List<ListItem> fields = new ArrayList<ListItem>();

        // Insert root group as first entry:
        DataGroup dataGroup = ((PersistentStorage) getApplicationContext()).getRootContainer().rootGroup;
        // Load the root group icon:
        Bitmap myBitmap = AppUtils.loadBitmap(dataGroup.imageFileName,
                "#RootFolder.png", this.getResources(), DrawableResIds.rootFolderIcon);

        //------------
        // Add root entry:
        fields.add(new ListItem(
                this.getResources().getString(StringIds.rootGroup),
                "", myBitmap, dataGroup));

        // Add existing groups:
        ArrayList<DataGroup> groups = ((PersistentStorage) getApplicationContext()).getRootContainer().listGroups();
        // The root entry is added before this loop, so list position 0 is always the root group,
        // and the group at index i of listGroups sits at list position i + 1.
        for (DataGroup folder : groups) {
            // Groups fall back to the ordinary folder name and icon, unlike the root entry, which
            // passes the root-specific pair.
            myBitmap = AppUtils.loadBitmap(folder.imageFileName,
                    "#Folder.png", this.getResources(), DrawableResIds.folderIcon);
            // Add ListItem to fields list:
            fields.add(new ListItem(folder.title, folder.description,
                    myBitmap, folder));
        }

        //------------
        // Set list adapter:
        ItemRowAdapter fIconAdapter = new ItemRowAdapter(Activity_DataGroupSelector.this,
                LayoutIds.groupRow, fields);

        //------------
        // Populate and set up list view:
        ListView listFiles = (ListView) findViewById(ViewIds.listItems);
        listFiles.setAdapter(fIconAdapter);
        listFiles.setTextFilterEnabled(true);
        registerForContextMenu(listFiles);
        listFiles.setOnItemClickListener(new DataGroupSelectorItemClickListener(Activity_DataGroupSelector.this));

        //------------
        // Hide search drawer layout:
        LinearLayout layoutSearchDrawer = (LinearLayout) findViewById(ViewIds.layoutSearchDrawer);
        // The search layout and the empty-list text start hidden. The empty text is not needed
        // because the root entry means the list is never empty.
        layoutSearchDrawer.setVisibility(View.GONE);

        // Hide empty view text:
        TextView txtInfo = (TextView) findViewById(ViewIds.txtInfo);
        txtInfo.setVisibility(View.GONE);

        SlidingDrawer drawerSearch = (SlidingDrawer) findViewById(ViewIds.drawerSearch);
        drawerSearch.setOnDrawerOpenListener(new DataGroupSelectorDrawerOpenListener(Activity_DataGroupSelector.this));
        drawerSearch.setOnDrawerCloseListener(new DataGroupSelectorDrawerCloseListener(Activity_DataGroupSelector.this));

        // With the setting off, the drawer is removed from view, matching onKeyDown, which then
        // passes every key to the default handling.
        if (!((PersistentStorage) getApplicationContext()).isSlidingDrawerEnabled()) {
            drawerSearch.setVisibility(View.GONE);
        }
    } // end onCreate

    // ----------------------------------------------------------------------------
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        boolean retValue = false;

        if (((PersistentStorage) getApplicationContext()).isSlidingDrawerEnabled()) {
            Activity theActivity = this;

            SlidingDrawer drawerSearch = ((SlidingDrawer) theActivity.findViewById(ViewIds.drawerSearch));

            // Toggle the drawer when hardware menu button is pressed:
            if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)) {
                // Only the first event of a press toggles (repeat count 0), so holding the menu
                // key does not open and close the drawer repeatedly.
                drawerSearch.animateToggle();
                retValue = true;
            } else {
                // Other keys keep their default behavior while the drawer setting is on.
                retValue = super.onKeyDown(keyCode,event);
            }
        } else return super.onKeyDown(keyCode,event);
        // Return code indicating if standard or our local function was executed:
        return retValue;
    }

} // end Activity_DataGroupSelector
