/*
 * Edits one data card field: its title, format and masked flag. Request code 1 starts a new field
 * with format 1, and request code 2 fills the screen from the FieldTitle, FieldFormat and
 * FieldMasked extras. The format button shows the field_formats entry for the current format, and
 * dialog 3 offers the list of formats to pick from. Text, format, check and confirm events go to
 * listener objects that are given this activity. On back, a set modified flag turns the key into
 * the discard-changes prompt, dialog 1.
 */
package com.velvevel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dortevo.cards.Item;

import java.util.ArrayList;
import java.util.List;

public class Activity_DataCardFieldEditor extends ProtectedActivity{
 static boolean modified=false;
 int format=-1;

 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  // Window features must be requested before setContentView, so the custom title is requested here
  // and is only filled in after the layout has been set.
  if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB) requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
  setContentView(LayoutIds.activity_datacardfieldeditor);

  int requestCode = getIntent().getIntExtra("RequestCode", 0);

  EditText edit_fieldtitle = (EditText) findViewById(ViewIds.edit_fieldtitle);
  Button btn_fieldformat = (Button) findViewById(ViewIds.btn_fieldformat);
  CheckBox chk_fieldmasked = (CheckBox) findViewById(ViewIds.chk_fieldmasked);

  switch(requestCode){
   case 1:
    setTitle(StringIds.new_datacard_field);
    format=1;
    // Formats are 1-based while field_formats is 0-based, so format 1 shows entry 0.
    btn_fieldformat.setText(getResources().getTextArray(ArrayResIds.field_formats)[format-1].toString());
   break;

   case 2:
    setTitle(StringIds.edit_datacard_field);
    edit_fieldtitle.setText(getIntent().getStringExtra("FieldTitle"));

    // A missing FieldFormat extra falls back to format 1.
    format=getIntent().getByteExtra("FieldFormat", (byte) 1);
    btn_fieldformat.setText(getResources().getTextArray(ArrayResIds.field_formats)[format-1].toString());

    chk_fieldmasked.setChecked(getIntent().getBooleanExtra("FieldMasked", false));

   break;
   
   default:
   break;
  }

  edit_fieldtitle.addTextChangedListener(new EditorTextWatcher(Activity_DataCardFieldEditor.this));

  btn_fieldformat.setOnClickListener(new FieldEditorMenuClickListener(Activity_DataCardFieldEditor.this));
  chk_fieldmasked.setOnCheckedChangeListener(new EditorCheckChangeListener(Activity_DataCardFieldEditor.this));

  ((Button) findViewById(ViewIds.btn_confirm)).setOnClickListener(new SaveFieldClickListener(Activity_DataCardFieldEditor.this));

  if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB){
   getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.custom_titlebar);
   ((TextView) findViewById(ViewIds.txt_customtitle)).setText(getTitle());
  }
 }

 /**
  * Dialog 1 asks whether to discard changes, and dialog 3 lists the field formats with no entry
  * preselected (-1). Any other id yields null.
  */
 protected Dialog onCreateDialog(int id) {
  Dialog dialog;
  AlertDialog.Builder builder;

  switch(id) {
   case 1:
    builder = new AlertDialog.Builder(this);
    builder.setMessage(getResources().getText(StringIds.question_discard_changes)).setCancelable(true).setPositiveButton(android.R.string.yes, new FieldEditorCancelListener(Activity_DataCardFieldEditor.this)).setNegativeButton(android.R.string.no, new CancelDialogListener(Activity_DataCardFieldEditor.this));
    dialog=builder.create();
   break;
   
   case 3:
    List<Item> formats=new ArrayList<Item>();
    // i runs from 1 to 10, so entries 0 to 9 of field_formats are read; i=3, for example, gives
    // kind 3 named by entry 2.
    for(byte i=1;i<=10;i++){
     Item item=new Item();
     item.name=getResources().getTextArray(ArrayResIds.field_formats)[i-1].toString();
     item.kind=i;
     formats.add(item);
    }

    VaultItemAdapter adapter=new VaultItemAdapter(Activity_DataCardFieldEditor.this, LayoutIds.listitem_fieldformat, formats);
    
    builder=new AlertDialog.Builder(Activity_DataCardFieldEditor.this);
    builder.setTitle(StringIds.field_format);
    builder.setIcon(DrawableResIds.ic_field_format);
    builder.setSingleChoiceItems(adapter, -1, new FieldFormatPickListener(Activity_DataCardFieldEditor.this, adapter));
    dialog=builder.create();
   break;

   default: dialog=null;
  }

  return dialog;
 }


 /**
  * Returns true only when modified is set, after an optional long vibration and the discard
  * prompt; otherwise it returns false and does nothing.
  */
 @Override
 public final boolean handleBack(){
  boolean consumed = false;
  if(modified){
   if(((PersistentStorage)getApplicationContext()).isVibrationEnabled()) AppUtils.vibrateLong(getApplicationContext());
   showDialog(1);
   consumed = true;
  }

  return consumed;
 }

}
