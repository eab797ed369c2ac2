/*
 * Edits a data card template's title, description, picture and field list. The unsaved field list
 * and the chosen picture name are kept in the shared PersistentStorage object, so they survive
 * trips to the fields editor and the image gallery. On first entry the field list is built from
 * numbered intent extras; later entries reuse the existing draft. Results from the gallery
 * (request 1) and the fields editor (request 2) set the static modified flag. Going back with
 * changes asks whether to discard them, and going back without changes clears the draft.
 */
package com.velvevel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevo.cards.Item;

import java.util.ArrayList;

public class Activity_DataCardTemplateEditor extends ProtectedActivity{
 static boolean modified=false;

 // Opens the custom images gallery to pick the template picture
 static void openImageGallery(Activity_DataCardTemplateEditor editor){
  // Request code 1 sends the picked file name to onActivityResult.
  Intent i = new Intent(editor, Activity_CustomImagesGalleryBrowser.class);
  editor.getApplicationContext();
  PersistentStorage.isSupported();
  editor.startActivityForResult(i, 1);
 }

 /**
  * Always returns true.
  */
 static boolean markModified(){
  modified=true;
  return true;
 }

 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB) requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

  setContentView(LayoutIds.activity_datacardtemplateeditor);

  // A null field list means no draft exists yet. A non-null list is kept, so edits made in the
  // fields editor are not overwritten by the intent extras.
  if(((PersistentStorage)getApplicationContext()).getSelectedFields()==null){
   ((PersistentStorage)getApplicationContext()).setSelectedFields(new ArrayList<Item>());

   int itemsCount=getIntent().getIntExtra("DataCardTemplateFieldsCount", 0);
   for(int c=0;c<itemsCount;c++){
    Item item=new Item();
    // Extras are keyed by index: field 0's title is stored under
    // "DataCardTemplateField0-FieldTitle". A missing format extra gives 1.
    String preTag="DataCardTemplateField"+String.valueOf(c)+"-";
    item.name=getIntent().getStringExtra(preTag+"FieldTitle");
    item.kind=getIntent().getByteExtra(preTag+"FieldFormat", (byte) 1);
    item.flag=getIntent().getBooleanExtra(preTag+"FieldMasked", false);
    item.data=getIntent().getStringExtra(preTag+"FieldValue");

    ((PersistentStorage)getApplicationContext()).getSelectedFields().add(item);
   }
  }

  int requestCode = getIntent().getIntExtra("RequestCode", 0);

  EditText edit_templatetitle = (EditText) findViewById(ViewIds.edit_templatetitle);
  EditText edit_templatedescription = (EditText) findViewById(ViewIds.edit_templatedescription);
  ImageView img_templatepicture = (ImageView) findViewById(ViewIds.img_templatepicture);
  String pictureFileName;
  
  switch(requestCode){
   case 1:
    setTitle(getResources().getString(StringIds.new_datacard_template));
    // New templates start from the default picture name, which is also the default passed to
    // loadBitmap.
    pictureFileName="#Template.png";
   break;

   case 2:
    setTitle(getResources().getString(StringIds.edit_datacard_template));
    edit_templatetitle.setText(getIntent().getStringExtra("DataCardTemplateTitle"));
    edit_templatedescription.setText(getIntent().getStringExtra("DataCardTemplateDescription"));
    pictureFileName=getIntent().getStringExtra("DataCardTemplateImageFileName");
   break;
   
   default:
    // Any other request code returns before the custom title, the picture and the listeners are
    // set up.
    return;
  }

  if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB){
   getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.custom_titlebar);
   ((TextView) findViewById(ViewIds.txt_customtitle)).setText(getTitle());
  }

  // A picture already picked in the gallery is stored in the search text slot and overrides the
  // name taken from the intent.
  if(((PersistentStorage)getApplicationContext()).getSearchText()!=null) pictureFileName=((PersistentStorage)getApplicationContext()).getSearchText();

  img_templatepicture.setImageBitmap(AppUtils.loadBitmap(pictureFileName, "#Template.png", getResources(), DrawableResIds.img_template));
  // The tag records the picture file name that is shown.
  img_templatepicture.setTag(pictureFileName);

  AppUtils.setImageTint(img_templatepicture, pictureFileName, getResources().getColor(AppUtils.getThemeAttributeResourceId(Activity_DataCardTemplateEditor.this, AttrResIds.image_tint_color)));

  edit_templatetitle.addTextChangedListener(new TemplateTitleWatcher(Activity_DataCardTemplateEditor.this));
  edit_templatedescription.addTextChangedListener(new TemplateDescriptionWatcher(Activity_DataCardTemplateEditor.this));

  ((Button) findViewById(ViewIds.btn_templatesave)).setOnClickListener(new TemplatePickImageClickListener(Activity_DataCardTemplateEditor.this));

  ((ImageView) findViewById(ViewIds.img_templatepicture)).setOnClickListener(new TemplateImageClickListener(Activity_DataCardTemplateEditor.this));
  ((Button) findViewById(ViewIds.btn_templaterefresh)).setOnClickListener(new TemplateEditFieldsClickListener(Activity_DataCardTemplateEditor.this));

  ((Button) findViewById(ViewIds.btn_confirm)).setOnClickListener(new TemplateConfirmClickListener(Activity_DataCardTemplateEditor.this));
 }

 final void openFieldsEditor(){
  Intent i = new Intent(Activity_DataCardTemplateEditor.this, Activity_DataCardFieldsEditor.class);

  getApplicationContext();
  PersistentStorage.isSupported();
  startActivityForResult(i, 2);
 }

 /**
  * Resets the flag and empties both draft slots, so the next onCreate rebuilds the fields and
  * picture name from the intent.
  */
 final void clearDraft(){
  modified=false;
  ((PersistentStorage)getApplicationContext()).setSearchText(null);
  ((PersistentStorage)getApplicationContext()).setSelectedFields(null);
 }

 protected Dialog onCreateDialog(int id) {
  Dialog dialog=null;
  AlertDialog.Builder builder=null;

  switch(id) {
   case 1:
    builder = new AlertDialog.Builder(Activity_DataCardTemplateEditor.this);
    builder.setMessage(getResources().getText(StringIds.question_discard_changes)).setCancelable(true).setPositiveButton(android.R.string.yes, new TemplateDiscardListener(Activity_DataCardTemplateEditor.this)).setNegativeButton(android.R.string.no, new TemplateDialogCancelListener(Activity_DataCardTemplateEditor.this));
    dialog=builder.create();
   break;

   default: dialog=null;
  }

  return dialog;
 }

 public boolean onCreateOptionsMenu(Menu menu) {
  MenuInflater inflater = getMenuInflater();
  inflater.inflate(Menus.template_editor, menu);
  return true;
 }

 public boolean onOptionsItemSelected(MenuItem item) {
  boolean processed=false;
  if (item.getItemId() == ViewIds.MENU_FIELDS_EDIT) {
   openFieldsEditor();
   processed=true;
  }
  return processed;
 }

 /**
  * Request 2 only marks the template as changed, since the fields editor already changed the
  * shared list. Request 1 decodes the picked file from the images directory. If decoding gives
  * null, the no-picture image is shown and the tag is cleared. In both outcomes the name is stored
  * as the search text, which onCreate applies if the screen is created again.
  */
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  if((requestCode==2)&&(resultCode==RESULT_OK)){
   modified=true;
  }

  if((requestCode==1)&&(resultCode==RESULT_OK)){
   modified=true;
   String fileName = data.getStringExtra("FileName");
   ImageView img=(ImageView) findViewById(ViewIds.img_templatepicture);

   Bitmap bitmap=null;
   try{
    bitmap=BitmapFactory.decodeFile(PersistentStorage.imagesDirectory+fileName);
    img.setTag(fileName);
   } catch(Exception e){
   }

   if(bitmap!=null) img.setImageBitmap(bitmap);
   else {
    img.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableResIds.img_nopicture));
    img.setTag(null);
   }

   AppUtils.setImageTint(img, fileName, getResources().getColor(AppUtils.getThemeAttributeResourceId(Activity_DataCardTemplateEditor.this, AttrResIds.image_tint_color)));

   ((PersistentStorage)getApplicationContext()).setSearchText(fileName);
  }
 }

 /**
  * When modified, returns true after an optional long vibration and the discard prompt. Otherwise
  * it clears the draft and returns false.
  */
 @Override
 public final boolean handleBack(){
  boolean consumed = false;
  if(modified){
   if(((PersistentStorage)getApplicationContext()).isVibrationEnabled()) AppUtils.vibrateLong(getApplicationContext());
   showDialog(1);
   consumed=true;
  } else {
   clearDraft();
   consumed=false;
  }

  return consumed;
 }

}
