package com.velvevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevo.cards.CardDocument;
import com.dortevo.cards.CardTemplate;
import com.dortevo.cards.Item;

import java.util.ArrayList;
import java.util.List;

// ==============================================================================
// Card Templates Editor Activity class.
public class Activity_DataCardTemplatesEditor extends ProtectedActivity {

    /**
     * Row position picked for removal. It is set from the context menu just before showDialog(3)
     * and read by both onCreateDialog and onPrepareDialog. Being static, it is shared by every
     * instance of this screen.
     */
    static int selectedPosition = -1;
    /**
     * True once a template was added or edited in this session. It is reset in onCreate and turned
     * into RESULT_OK on back.
     */
    static boolean changed = false;

    // ----------------------------------------------------------------------------
    // Flags that templates were modified:
    static boolean notifyTemplatesChanged() {
        // Always returns true.
        changed = true;
        return true;
    }

    // ----------------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation pops this screen from the app's navigation stack only when another entry
        // stays under it, so the stack never drops below one entry. The activity finishes either
        // way.
        if (item.getItemId() == android.R.id.home) {
            if (((PersistentStorage) getApplicationContext()).getNavigationStack().size() > 1) {
                ((PersistentStorage) getApplicationContext()).popNavigation();
                // Flag main activity to refresh on resume:
                Activity_DataGroupViewer.refreshOnResume = true;
            }
            finish();
            return true;
        }

        boolean retValue = false;
        // Handle menu item selection:
        if (item.getItemId() == ViewIds.menuAddTemplate) {
            // The RequestCode extra matches the request code given to startActivityForResult;
            // onActivityResult treats 1 as a new template.
            Intent intent = new Intent(Activity_DataCardTemplatesEditor.this, Activity_DataCardTemplateEditor.class);
            intent.putExtra("RequestCode", 1);
            PersistentStorage.isSupported();
            startActivityForResult(intent, 1);
            retValue = true;
        } else {
            retValue = false;
        }
        return retValue;
    }

    // ----------------------------------------------------------------------------
    @Override
    public final boolean handleBack() {
        // RESULT_OK is reported only when something changed. The current template is cleared so no
        // selection outlives this screen, and returning false does not consume the back press.
        if (changed) setResult(Activity.RESULT_OK);
        ((PersistentStorage) getApplicationContext()).setCurrentTemplate(null);
        return false;
    }

    // ----------------------------------------------------------------------------
    final void refreshTemplateList() {
        // Construct a template list:
        List<CardTemplate> rows = new ArrayList<CardTemplate>();
        // Rebuilds the whole list from the root templates. Rows are copied into a separate list,
        // so a reorder in the root shows only after the next refresh. Adapter positions match root
        // order as of this call.
        ArrayList<CardTemplate> templates = ((PersistentStorage) getApplicationContext()).getRootContainer().templates;
        for (CardTemplate template : templates) {
            rows.add(template);
        }

        TemplateBadgeAdapter adapter = new TemplateBadgeAdapter(Activity_DataCardTemplatesEditor.this,
                LayoutIds.templateRow, rows);

        ListView listFiles = (ListView) findViewById(ViewIds.listItems);
        listFiles.setAdapter(adapter);
        listFiles.setTextFilterEnabled(true);
        registerForContextMenu(listFiles);

        listFiles.setOnItemClickListener(new TemplateListItemClickListener(Activity_DataCardTemplatesEditor.this, adapter));

        // Handle zero items size:
        TextView txtInfo = (TextView) findViewById(ViewIds.txtInfo);
        // With no templates, the info text is shown in place of an empty list.
        if (rows.size() == 0) {
            // Show the special text:
            txtInfo.setVisibility(View.VISIBLE);
        } else {
            txtInfo.setVisibility(View.GONE);
        }
    }

    // ----------------------------------------------------------------------------
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only dialog 3, the removal confirmation, is built here; any other id yields null.
        Dialog dialog = null;
        AlertDialog.Builder builder = null;
        CardTemplate template = null;
        ListView listFiles = null;
        switch (id) {
            case 3:
                // Remove specific template confirmation dialog:
                listFiles = (ListView) findViewById(ViewIds.listItems);
                // selectedPosition must be a valid row of the current adapter at this point.
                template = ((CardTemplate) listFiles.getAdapter().getItem(selectedPosition));

                builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getText(StringIds.confirmRemoveTemplate)
                        + "\n\n[" + template.title + "]");
                builder.setCancelable(true);

                builder.setPositiveButton(android.R.string.yes,
                        new DeleteTemplateConfirmListener(Activity_DataCardTemplatesEditor.this));
                builder.setNegativeButton(android.R.string.no,
                        new DeleteTemplateCancelListener(Activity_DataCardTemplatesEditor.this));
                dialog = builder.create();
                break;
        }
        return dialog;
    }

    // ----------------------------------------------------------------------------
    // Called before a managed dialog is shown:
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        AlertDialog alertDialog = null;
        CardTemplate template = null;
        ListView listFiles = null;
        switch (id) {
            case 3:
                // Remove specific template confirmation dialog:
                listFiles = (ListView) findViewById(ViewIds.listItems);
                // Managed dialogs are created once and then reused, so the message is rebuilt here
                // to name the template selected this time.
                template = ((CardTemplate) listFiles.getAdapter().getItem(selectedPosition));

                alertDialog = ((AlertDialog) dialog);
                alertDialog.setMessage(getResources().getText(StringIds.confirmRemoveTemplate)
                        + "\n\n[" + template.title + "]");
                break;
        }
    }

    // ----------------------------------------------------------------------------
    // Called when an activity that we have initialized with 'startActivityForResult'
    // has finished. A subactivity is identified by its RequestCode.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 adds a template and 2 writes an edit back; other codes are ignored.
        switch (requestCode) {
            case 1:
                // Request code 1 == Add new template:
                if (resultCode == Activity.RESULT_OK) {
                    // Initialize object:
                    CardTemplate template = new CardTemplate();

                    // Get title, description and image file name:
                    template.title = data.getStringExtra("DataCardTemplateTitle");
                    template.description = data.getStringExtra("DataCardTemplateDescription");
                    template.imageFileName = data.getStringExtra("DataCardTemplateImageFileName");

                    // Calculate and get number of fields:
                    template.fields.clear();
                    // Fields come back flattened as a count plus keys per index. With a count of
                    // 2, the titles are under DataCardTemplateField0-FieldTitle and
                    // DataCardTemplateField1-FieldTitle. A missing format reads as 1 and a missing
                    // mask flag as false; a missing count gives no fields.
                    int fCount = data.getIntExtra("DataCardTemplateFieldsCount", 0);
                    for (int i = 0; i < fCount; i++) {
                        Item field = new Item();
                        String prefix = "DataCardTemplateField" + String.valueOf(i) + "-";

                        field.name = data.getStringExtra(prefix + "FieldTitle");
                        field.kind = data.getByteExtra(prefix + "FieldFormat", (byte) 1);
                        field.flag = data.getBooleanExtra(prefix + "FieldMasked", false);

                        template.fields.add(field);
                    }

                    // Add to card file:
                    ((PersistentStorage) getApplicationContext()).getRootContainer().templates.add(template);

                    // Save to disk:
                    ((PersistentStorage) getApplicationContext()).saveVault(Activity_DataCardTemplatesEditor.this);

                    // Update results:
                    changed = true;
                    // Refresh listview:
                    refreshTemplateList();
                }
                break;
            // The edited template is the current template set when the editor was opened. It is
            // updated in place, so it keeps its place in the list, and readTemplateFromIntent also
            // saves the vault.
            case 2:
                // Request code 2 == Edit existing template:
                if (resultCode == Activity.RESULT_OK) {
                    // Update the template for which we did edit request:
                    readTemplateFromIntent(((PersistentStorage) getApplicationContext()).getCurrentTemplate(), data);

                    // Update results:
                    changed = true;
                    // Refresh listview:
                    refreshTemplateList();
                }
                break;
        }
    }

    // ----------------------------------------------------------------------------
    // Called when a context menu item from actions menu for a selected template is clicked:
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int sIndex = 0;

        if (item.getItemId() == ViewIds.menuEditTemplate) {
            // Edit template menu item:
            ListView listFiles = (ListView) findViewById(ViewIds.listItems);
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();
            // Stored as the current template so the result for request code 2 is written back into
            // this same object.
            CardTemplate template = (CardTemplate) listFiles.getAdapter().getItem(info.position);
            ((PersistentStorage) getApplicationContext()).setCurrentTemplate(template);
            openTemplateEditor(((PersistentStorage) getApplicationContext()).getCurrentTemplate());
            return true;
        } else if (item.getItemId() == ViewIds.menuMoveUp) {
            // Move up menu item:
            ListView listFiles = (ListView) findViewById(ViewIds.listItems);
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();
            CardTemplate template = (CardTemplate) listFiles.getAdapter().getItem(info.position);
            CardDocument root = ((PersistentStorage) getApplicationContext()).getRootContainer();
            // indexOf maps the row back to its index in the root list. The first template has no
            // predecessor and stays put. After the swap, the vault is saved before the list is
            // rebuilt.
            sIndex = root.templates.indexOf(template);
            if (sIndex > 0) {
                CardTemplate templateToReplace = (CardTemplate) root.templates.get(sIndex - 1);
                root.templates.set(sIndex - 1, template);
                root.templates.set(sIndex, templateToReplace);

                // Save reordered list:
                ((PersistentStorage) getApplicationContext()).saveVault(Activity_DataCardTemplatesEditor.this);

                refreshTemplateList();
            }
            return true;
        } else if (item.getItemId() == ViewIds.menuMoveDown) {
            // Move down menu item:
            ListView listFiles = (ListView) findViewById(ViewIds.listItems);
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();
            CardTemplate template = (CardTemplate) listFiles.getAdapter().getItem(info.position);
            CardDocument root = ((PersistentStorage) getApplicationContext()).getRootContainer();
            sIndex = root.templates.indexOf(template);
            // (size - 1) - 1 is the second-to-last index: with 4 templates, only indexes 0 to 2
            // can move down, so the last one stays put.
            if (sIndex <= (root.templates.size() - 1) - 1) {
                CardTemplate templateToReplace = (CardTemplate) root.templates.get(sIndex + 1);
                root.templates.set(sIndex + 1, template);
                root.templates.set(sIndex, templateToReplace);

                // Save reordered list:
                ((PersistentStorage) getApplicationContext()).saveVault(Activity_DataCardTemplatesEditor.this);

                refreshTemplateList();
            }
            return true;
        } else if (item.getItemId() == ViewIds.menuRemoveTemplate) {
            // Show remove specific template dialog:
            selectedPosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
            this.showDialog(3);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    // ----------------------------------------------------------------------------
    // Called when a new context menu for a list element is about to be shown...
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(Menus.templatesContextMenu, menu);
    }

    // ----------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu resource file:
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(Menus.templatesOptionsMenu, menu);

        // Return true for the menu to be displayed; if you return false it will not be shown.
        return true;
    }

    // ----------------------------------------------------------------------------
    final void openTemplateEditor(CardTemplate activeTemplate) {
        // Open template editor:
        String prefix = null;
        // Title, description and image come from the current template, while fields come from
        // activeTemplate. The caller passes the current template, so both describe one template.
        Intent intent = new Intent(Activity_DataCardTemplatesEditor.this,
                Activity_DataCardTemplateEditor.class);
        intent.putExtra("RequestCode", 2);

        // Pass the current template data:
        CardTemplate currentTemplate = ((PersistentStorage) getApplicationContext()).getCurrentTemplate();
        intent.putExtra("DataCardTemplateTitle", currentTemplate.title);
        intent.putExtra("DataCardTemplateDescription", currentTemplate.description);
        intent.putExtra("DataCardTemplateImageFileName", currentTemplate.imageFileName);
        // Keys and the per-index prefix must match those read back in readTemplateFromIntent and
        // onActivityResult.
        intent.putExtra("DataCardTemplateFieldsCount", activeTemplate.fields.size());
        for (int i = 0; i < activeTemplate.fields.size(); i++) {
            Item field = (Item) activeTemplate.fields.get(i);
            prefix = "DataCardTemplateField" + String.valueOf(i) + "-";
            intent.putExtra(prefix + "FieldTitle", field.name);
            intent.putExtra(prefix + "FieldFormat", field.kind);
            intent.putExtra(prefix + "FieldMasked", field.flag);
        }

        // Start new activity:
        PersistentStorage.isSupported();
        startActivityForResult(intent, 2);
    }

    // ----------------------------------------------------------------------------
    private void readTemplateFromIntent(CardTemplate t, Intent data) {
        // Overwrites t in place, replacing its whole field list with what the intent carries, then
        // saves the vault.
        t.title = data.getStringExtra("DataCardTemplateTitle");
        t.description = data.getStringExtra("DataCardTemplateDescription");
        t.imageFileName = data.getStringExtra("DataCardTemplateImageFileName");

        // Calculate and get number of fields:
        t.fields.clear();
        int fCount = data.getIntExtra("DataCardTemplateFieldsCount", 0);
        for (int i = 0; i < fCount; i++) {
            Item field = new Item();
            String prefix = "DataCardTemplateField" + String.valueOf(i) + "-";

            field.name = data.getStringExtra(prefix + "FieldTitle");
            field.kind = data.getByteExtra(prefix + "FieldFormat", (byte) 1);
            field.flag = data.getBooleanExtra(prefix + "FieldMasked", false);

            t.fields.add(field);
        }

        // Save data:
        ((PersistentStorage) getApplicationContext()).saveVault(Activity_DataCardTemplatesEditor.this);
    }

    // ----------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize activity UI:
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // A custom title feature must be requested before setContentView, and its layout set
            // only after it.
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }
        setContentView(LayoutIds.activityTemplatesEditor);

        // Attach the custom title layout:
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Do it only when we support a bar:
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customTitle);
            ((TextView) findViewById(ViewIds.txtCustomTitle)).setText(this.getTitle());
        }

        // Attach the icon to the activity logo area:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ActionBarUtils.enableHomeButton(this);
        }

        // A screen recreated from saved state keeps the template being edited and its flag:
        if (savedInstanceState == null) {
            // Clear previous template (in case we are just editing templates):
            ((PersistentStorage) getApplicationContext()).setCurrentTemplate(null);
            // The static flag outlives earlier instances, so it starts clean each time this screen
            // is newly created.
            changed = false;
        }

        // Update list with templates:
        refreshTemplateList();

        //------------
        // Display a hint:
        if (((PersistentStorage) getApplicationContext()).isHintsDisplayed()) {
            AppUtils.showUniqueToast(Activity_DataCardTemplatesEditor.this,
                    this.getResources().getString(StringIds.hintTemplatesEditor),
                    Gravity.TOP | Gravity.RIGHT, Toast.LENGTH_LONG);
        }
    }


} // end Activity_DataCardTemplatesEditor
