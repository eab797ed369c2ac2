/*
 * Shows the draft list of data card fields held in the shared PersistentStorage application object
 * and lets the user add, edit, reorder, delete or clear them. loadFields binds the list view to a
 * fresh copy of the shared list, while moves and additions change the shared list and then call
 * loadFields to redraw. Adding and editing go through the field editor with request codes 1 and 2,
 * and the results are written back into the shared list. Each change sets the static modified
 * flag, which becomes RESULT_OK when the user goes back.
 */
package com.velvevel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.dortevo.cards.Item;

import java.util.ArrayList;
import java.util.List;

public class Activity_DataCardFieldsEditor extends ProtectedActivity{
 /**
  * Position of the item chosen for deletion. It is set from the context menu before dialog 3 is
  * shown, and read when that dialog is built or prepared.
  */
 static int selectedIndex = -1;
 static boolean modified=false;

 /**
  * Sets the shared modified flag and always returns true.
  */
 static boolean markModified(){
  modified=true;
  return true;
 }

 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB) requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

  setContentView(LayoutIds.activity_datacardfieldseditor);

  if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB){
   getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.custom_titlebar);
   ((TextView) findViewById(ViewIds.txt_customtitle)).setText(getTitle());
  }

  // Cleared on every new start so a flag left over from an earlier session cannot produce
  // RESULT_OK; a screen recreated from saved state keeps its changes flagged.
  if(savedInstanceState==null) modified=false;

  loadFields();
 }

 /**
  * The copy holds the same Item references as the shared list, so changing an item's contents
  * affects both lists, but the copy's order and length are its own. That is why each change to the
  * shared list is followed by a new call here. The empty-list label is shown only when there are
  * no fields.
  */
 final void loadFields(){
  List<Item> clone = new ArrayList<Item>();
  for(Item item : (ArrayList<Item>)((PersistentStorage)getApplicationContext()).getSelectedFields()) clone.add(item);

  VaultItemAdapter adapter = new VaultItemAdapter(Activity_DataCardFieldsEditor.this, LayoutIds.listitem_datacardfield, clone);

  ListView list = (ListView) findViewById(ViewIds.list_fields);
  list.setAdapter(adapter);
  list.setTextFilterEnabled(true);
  this.registerForContextMenu(list);
  list.setOnItemClickListener(new FieldItemClickListener(Activity_DataCardFieldsEditor.this, adapter));
  TextView empty=(TextView) findViewById(ViewIds.txt_emptylist);
  if(clone.size()==0) empty.setVisibility(View.VISIBLE); else empty.setVisibility(View.GONE);
 }

 public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
  super.onCreateContextMenu(menu, v, menuInfo);
  MenuInflater inflater = getMenuInflater();
  inflater.inflate(Menus.fields_context, menu);
 }

 public boolean onContextItemSelected(MenuItem item) {
  boolean processed=false;
  // Edit first stores the chosen item as the current data item, because editSelectedField reads it
  // from there and onActivityResult case 2 updates it in place.
  if(item.getItemId()==ViewIds.MENU_PADLOCK_EDIT){
   ListView list = (ListView) findViewById(ViewIds.list_fields);
   AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();

   final Item itm=(Item) list.getAdapter().getItem(info.position);

   ((PersistentStorage)getApplicationContext()).setCurrentDataItem(itm);

   editSelectedField();

   processed=true;

  } else if(item.getItemId()==ViewIds.MENU_PADLOCK_RAISE){
   ListView list = (ListView) findViewById(ViewIds.list_fields);
   AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();

   final Item itm=(Item) list.getAdapter().getItem(info.position);

   List<Item> data=((PersistentStorage)getApplicationContext()).getSelectedFields();
   int index=data.indexOf(itm);
   // Index 0 (already first) or -1 (not found) leaves the list unchanged. Otherwise, in [A,B,C],
   // raising B swaps positions 0 and 1 to give [B,A,C].
   if(index<=0){
    processed=true;
   } else {
    Item upper=data.get(index-1);
    data.set(index-1, itm);
    data.set(index, upper);
    modified=true;

    loadFields();
    processed=true;
   }

  } else if(item.getItemId()==ViewIds.MENU_PADLOCK_LOWER){
   ListView list = (ListView) findViewById(ViewIds.list_fields);
   AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();

   final Item itm=(Item) list.getAdapter().getItem(info.position);

   List<Item> data=((PersistentStorage)getApplicationContext()).getSelectedFields();
   int index=data.indexOf(itm);
   // Lowering the last item does nothing: with 3 fields, index 2 is greater than 3-2=1.
   if(index>data.size()-2){
    processed=true;
   } else {
    Item lower=data.get(index+1);
    data.set(index+1, itm);
    data.set(index, lower);
    modified=true;

    loadFields();
    processed=true;
   }

  } else if(item.getItemId()==ViewIds.MENU_PADLOCK_DELETE){
   findViewById(ViewIds.list_fields);
   AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
   // Delete only records the position; dialog 3 shows the confirmation.
   selectedIndex=info.position;
   showDialog(3);
   processed=true;

  } else {
   processed=super.onContextItemSelected(item);
  }

  return processed;
 }

 /**
  * Dialog 4 confirms clearing all fields, and dialog 3 confirms deleting the item at
  * selectedIndex, with its name in brackets after the question.
  */
 protected Dialog onCreateDialog(int id) {
  Dialog dialog;
  AlertDialog.Builder builder;

  switch(id) {
   case 4:
    builder = new AlertDialog.Builder(this);
    builder.setMessage(getResources().getText(StringIds.question_clear_fields)).setCancelable(true).setPositiveButton(android.R.string.yes, new ClearFieldsConfirmListener(Activity_DataCardFieldsEditor.this)).setNegativeButton(android.R.string.no, new FieldsEditorCancelListener(Activity_DataCardFieldsEditor.this));
    dialog=builder.create();
   break;

   case 3:
    ListView list = (ListView) findViewById(ViewIds.list_fields);
    final Item itm=(Item) list.getAdapter().getItem(selectedIndex);

    builder = new AlertDialog.Builder(this);
    builder.setMessage(getResources().getText(StringIds.question_delete_field)+"\n\n["+itm.name+"]").setCancelable(true).setPositiveButton(android.R.string.yes, new DeleteFieldConfirmListener(Activity_DataCardFieldsEditor.this)).setNegativeButton(android.R.string.no, new DismissDialogListener(Activity_DataCardFieldsEditor.this));
    dialog=builder.create();
   break;

   default: dialog=null;
  }
  return dialog;
 }

 /**
  * Managed dialogs are built once per id and reused by showDialog, so the message is rebuilt here
  * to name the item at the current selectedIndex.
  */
 protected void onPrepareDialog(int id, Dialog dialog) {
  switch(id) {
   case 3:
    ListView list = (ListView) findViewById(ViewIds.list_fields);
    
    final Item itm=(Item) list.getAdapter().getItem(selectedIndex);

    final AlertDialog alertDialog = (AlertDialog)dialog;
    alertDialog.setMessage(getResources().getText(StringIds.question_delete_field)+"\n\n["+itm.name+"]");
   break;
  }
 }

 public boolean onCreateOptionsMenu(Menu menu) {
  MenuInflater inflater = getMenuInflater();
  inflater.inflate(Menus.fields_editor, menu);
 return true;
 }

 public boolean onOptionsItemSelected(MenuItem item) {
  boolean processed=false;
  if(item.getItemId()==ViewIds.MENU_FIELDS_ADD){
   Intent i = new Intent(Activity_DataCardFieldsEditor.this, Activity_DataCardFieldEditor.class);
   i.putExtra("RequestCode", 1);

   getApplicationContext();
   PersistentStorage.isSupported();
   startActivityForResult(i, 1);

   processed=true;
  } else if(item.getItemId()==ViewIds.MENU_FIELDS_CLEAR){
   showDialog(4);

   processed=true;
  }

  return processed;
 }

 /**
  * Both cases need RESULT_OK. Request 1 appends a new Item built from the returned extras, where a
  * missing FieldFormat gives kind 0. Request 2 overwrites the current data item in place and skips
  * the update if that item is null.
  */
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {

  switch(requestCode){
   case 1:
    if(resultCode==RESULT_OK) {
     Item item=new Item();
     item.name=data.getStringExtra("FieldTitle");
     item.kind=data.getByteExtra("FieldFormat", (byte) 0);
     item.flag=data.getBooleanExtra("FieldMasked", false);
     item.bytes=data.getByteArrayExtra("FieldRawData");

     ((PersistentStorage)getApplicationContext()).getSelectedFields().add(item);
     modified=true;
     loadFields();
    }
   break;

   case 2:
    if(resultCode==RESULT_OK) {
     final Item item=((PersistentStorage)getApplicationContext()).getCurrentDataItem();
     if(item!=null){
      item.name=data.getStringExtra("FieldTitle");
      item.kind=data.getByteExtra("FieldFormat", (byte) 0);
      item.flag=data.getBooleanExtra("FieldMasked", false);
      item.bytes=data.getByteArrayExtra("FieldRawData");

      modified=true;
      loadFields();
     }
    }
   break;
  }
 }

 /**
  * Needs a current data item set beforehand, as the edit menu does. It is sent as the same extras
  * the field editor reads in request code 2 mode.
  */
 final void editSelectedField(){
  Intent i = new Intent(Activity_DataCardFieldsEditor.this, Activity_DataCardFieldEditor.class);
  i.putExtra("RequestCode", 2);

  Item item=((PersistentStorage)getApplicationContext()).getCurrentDataItem();
  i.putExtra("FieldTitle", item.name);
  i.putExtra("FieldFormat", item.kind);
  i.putExtra("FieldMasked", item.flag);
  i.putExtra("FieldRawData", item.bytes);

  getApplicationContext();
  PersistentStorage.isSupported();
  startActivityForResult(i, 2);
 }

 /**
  * Turns the modified flag into RESULT_OK, resets the flag and clears the current data item. It
  * always returns false, so the back key is never consumed here.
  */
 @Override
 public final boolean handleBack(){
  if(modified) setResult(RESULT_OK);
  modified=false;

  ((PersistentStorage)getApplicationContext()).setCurrentDataItem(null);

  return false;
 }

}
