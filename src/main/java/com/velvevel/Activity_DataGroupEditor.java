package com.velvevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevo.cards.CardTemplate;

import java.util.ArrayList;
import java.util.List;

// ==============================================================================
// DataGroup Editor Activity class.
// Used for creating a new DataGroup and for updating an existing group.
public class Activity_DataGroupEditor extends ProtectedActivity {

    /**
     * Unsaved-change flag, set by an icon pick and by markModified; while it is true, back asks
     * before discarding. Being static, it outlives an instance and is cleared in
     * resetPendingChanges.
     */
    static boolean modified = false;

    // ----------------------------------------------------------------------------
    // Opens the custom images gallery to pick a group icon:
    static void openImageGallery(Activity_DataGroupEditor editor) {
        // Request code 1 is the icon pick handled in onActivityResult.
        Intent intent = new Intent(editor, Activity_CustomImagesGalleryBrowser.class);
        PersistentStorage.isSupported();
        editor.startActivityForResult(intent, 1);
    }

    // ----------------------------------------------------------------------------
    // Flags that the group was modified:
    static boolean markModified() {
        // Always returns true.
        modified = true;
        return true;
    }

    // ----------------------------------------------------------------------------
    final void resetPendingChanges() {
        // The shared search and sort text carry the pending icon file name and template name
        // across instances of this editor, and onCreate prefers them over intent values. Both are
        // dropped along with the modified flag.
        Activity_DataGroupEditor.modified = false;
        // Clear the pending icon and template selections:
        ((PersistentStorage) getApplicationContext()).setSearchText(null);
        ((PersistentStorage) getApplicationContext()).setSortText(null);
    }

    // ----------------------------------------------------------------------------
    // We intercepted the hardware "back" button:
    @Override
    public final boolean handleBack() {
        // With unsaved changes, the back press is consumed and dialog 1 asks to confirm. Without
        // them, pending state is dropped and back proceeds.
        if (Activity_DataGroupEditor.modified == true) {
            if (((PersistentStorage) getApplicationContext()).isVibrationEnabled())
                AppUtils.vibrateLong(getApplicationContext());
            showDialog(1);
            return true;
        } else {
            resetPendingChanges();
        }
        return false;
    }

    // ----------------------------------------------------------------------------
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder = null;

        switch (id) {
            case 1:
                // Close (unexpected) dialogue:
                builder = new AlertDialog.Builder(this);

                builder.setMessage(getResources().getText(StringIds.confirmDiscardChanges));
                builder.setCancelable(true);

                builder.setPositiveButton(android.R.string.yes,
                        new EditorCancelClickListener(Activity_DataGroupEditor.this));
                builder.setNegativeButton(android.R.string.no,
                        new EditorDialogCancelListener(Activity_DataGroupEditor.this));
                dialog = builder.create();
                break;
            case 3:
                // Select template dialog:
                List<CardTemplate> tmpItems = new ArrayList<CardTemplate>();

                // A default entry titled with the no-template string always comes first, shifting
                // the root templates down by one row.
                CardTemplate defaultTemplate = new CardTemplate();
                defaultTemplate.title = this.getString(StringIds.noTemplate);
                defaultTemplate.imageFileName = "#Template.png";
                tmpItems.add(defaultTemplate);

                // Add other templates that are already present in the rootContainer:
                tmpItems.addAll(((PersistentStorage) getApplicationContext()).getRootContainer().templates);

                TemplateAdapter lvAdapter = new TemplateAdapter(Activity_DataGroupEditor.this,
                        LayoutIds.templateDialogRow, tmpItems);

                // The dialog builder:
                builder = new AlertDialog.Builder(Activity_DataGroupEditor.this);

                builder.setTitle(StringIds.selectTemplate);
                builder.setIcon(DrawableResIds.templateIcon);
                // -1 leaves no row checked when the dialog opens.
                builder.setSingleChoiceItems(lvAdapter, -1, new TemplateSelectListener(Activity_DataGroupEditor.this));

                dialog = builder.create();
                break;
        }
        return dialog;
    }

    // ----------------------------------------------------------------------------
    // Called when an activity that we have initialized with 'startActivityForResult'
    // has finished. A subactivity is identified by its RequestCode.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity theActivity = null;

        switch (requestCode) {
            case 1:
                // Request code 1 == icon selection:
                if (resultCode == Activity.RESULT_OK) {
                    theActivity = Activity_DataGroupEditor.this;

                    // Set before loading, so a pick counts as a change even if its image cannot be
                    // shown.
                    Activity_DataGroupEditor.modified = true;

                    // Load the selected icon image:
                    String fileName = data.getStringExtra("FileName");
                    ImageView imgIcon = ((ImageView) theActivity.findViewById(ViewIds.imgIcon));
                    Bitmap myBitmap = null;
                    try {
                        // decodeFile returns null for a missing or undecodable file. The tag gets
                        // the chosen name only when decoding does not throw, and is cleared below
                        // whenever the default icon is used.
                        myBitmap = BitmapFactory.decodeFile(PersistentStorage.imagesDirectory + fileName);
                        imgIcon.setTag(fileName);
                    } catch (Exception e) { // trap and continue in case of error
                        // nothing to do: resulting bitmap remains == null.
                    }

                    // Handle case when file is corrupted or does not exist anymore:
                    if (myBitmap == null) {
                        // Use the default icon and untag the image view:
                        myBitmap = BitmapFactory.decodeResource(theActivity.getResources(),
                                DrawableResIds.folderIcon);
                        imgIcon.setTag(null);
                    }
                    imgIcon.setImageBitmap(myBitmap);
                    // Set icon tint:
                    AppUtils.setImageTint(imgIcon, fileName,
                            theActivity.getResources().getColor(AppUtils.getThemeAttributeResourceId(Activity_DataGroupEditor.this,
                                    AttrResIds.iconTintColor)));
                    // The picked name is kept in the shared search text even when the default icon
                    // was shown, so a recreated editor restores it.
                    theActivity = null;

                    ((PersistentStorage) getApplicationContext()).setSearchText(fileName);
                }
                break;
        }
    }

    // ----------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        int requestCode = 0;
        String templateName = null;
        String groupTitle = null, groupDescription = null, groupImageFileName = null;

        super.onCreate(savedInstanceState);

        // Initialize activity UI:
        if (Build.VERSION.SDK_INT < 11) {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }
        setContentView(LayoutIds.activityGroupEditor);

        // Read request code:
        requestCode = getIntent().getIntExtra("RequestCode", 0);

        // Get references to user interface elements:
        EditText editorDataGroupTitle = (EditText) findViewById(ViewIds.editGroupTitle);
        EditText editorDataGroupDescription = (EditText) findViewById(ViewIds.editGroupDescription);
        ImageView editorImageViewIcon = (ImageView) findViewById(ViewIds.imgIcon);
        Button btnTemplate = (Button) findViewById(ViewIds.btnTemplate);

        // Attach title:
        switch (requestCode) {
            // Request code 1 adds a group; 2 edits one from intent extras.
            case 1: // --- Add new group ---

                setTitle(this.getResources().getString(StringIds.addGroup));
                groupTitle = null;
                groupDescription = null;
                groupImageFileName = "#Folder.png";
                break;
            case 2: // --- Edit existing group ---

                setTitle(this.getResources().getString(StringIds.editGroup));
                // Populate all fields with information passed by intent:
                groupTitle = getIntent().getStringExtra("DataGroupTitle");
                groupDescription = getIntent().getStringExtra("DataGroupDescription");
                groupImageFileName = getIntent().getStringExtra("DataGroupImageFileName");
                templateName = getIntent().getStringExtra("DataGroupDefaultTemplateName");
                editorDataGroupTitle.setText(groupTitle);
                editorDataGroupDescription.setText(groupDescription);
                break;
            default:
                // Any other request code returns right after setContentView, leaving the screen
                // with no title, icon or listeners.
                return;
        }

        // Attach the custom title layout:
        if (Build.VERSION.SDK_INT < 11) {
            // Do it only when we support a bar:
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customTitle);
            ((TextView) findViewById(ViewIds.txtCustomTitle)).setText(this.getTitle());
        }

        // Restore pending selections, if any:
        if (((PersistentStorage) getApplicationContext()).getSearchText() != null) {
            // If user previously selected an image file, put it here (instead of the
            // image file coming from intent):
            groupImageFileName = ((PersistentStorage) getApplicationContext()).getSearchText();
        }

        // Pending picks held in the shared search and sort text win over the intent values, so a
        // recreated editor keeps what was chosen.
        if (((PersistentStorage) getApplicationContext()).getSortText() != null) {
            // If user previously selected a template, put it here (instead of the
            // template coming from intent):
            templateName = ((PersistentStorage) getApplicationContext()).getSortText();
        }

        // Set group icon:
        Bitmap myBitmap = null;
        // A null or empty name skips decoding and falls through to the default icon.
        if (groupImageFileName != null && !groupImageFileName.equals("")) {
            // There is a supposed icon file name:
            try {
                myBitmap = BitmapFactory.decodeFile(PersistentStorage.imagesDirectory + groupImageFileName);
                editorImageViewIcon.setTag(groupImageFileName);
            } catch (Exception e) { // trap and continue in case of error
                // nothing to do: resulting bitmap remains == null.
            }
        }

        // Handle case when file is missing, corrupted or does not exist anymore:
        if (myBitmap == null) {
            // Use the default icon and untag the image view:
            myBitmap = BitmapFactory.decodeResource(this.getResources(),
                    DrawableResIds.folderIcon);
            editorImageViewIcon.setTag(null);
        }
        editorImageViewIcon.setImageBitmap(myBitmap);
        // Set icon tint:
        AppUtils.setImageTint(editorImageViewIcon, groupImageFileName,
                this.getResources().getColor(AppUtils.getThemeAttributeResourceId(Activity_DataGroupEditor.this,
                        AttrResIds.iconTintColor)));
        //------------
        // Find existing components:
        editorDataGroupTitle.addTextChangedListener(new GroupTitleWatcher(Activity_DataGroupEditor.this));
        editorDataGroupDescription.addTextChangedListener(new GroupDescriptionWatcher(Activity_DataGroupEditor.this));

        findViewById(ViewIds.btnSave).setOnClickListener(
                new GroupSaveClickListener(Activity_DataGroupEditor.this)
        );
        findViewById(ViewIds.imgIcon).setOnClickListener(
                new GroupIconClickListener(Activity_DataGroupEditor.this)
        );
        // Initialize preferred template text:
        if (templateName != null) btnTemplate.setText(templateName);
        btnTemplate.setOnClickListener(
                new GroupTemplateClickListener(Activity_DataGroupEditor.this));

        // Action button click handler:
        findViewById(ViewIds.btnAction).setOnClickListener(
                new EditorSaveClickListener(Activity_DataGroupEditor.this)
        );
    }


} // end Activity_DataGroupEditor
