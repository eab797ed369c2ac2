/*
 * Edits one data card: its title, description, favorite flag, image and a list of typed fields.
 * The field list and the chosen image name live in the application object (getSelectedFields,
 * getSearchText), so they outlive this activity. Meanwhile the gallery, fields editor, password
 * generator and file browser run as sub-activities with request codes 1 to 4, and onActivityResult
 * routes their results back. onCreate seeds the list from intent extras only when it is null, and
 * populateFields rebuilds one row per field from it. The static changed flag records edits, so
 * handleBack asks before discarding; clearPendingChanges resets the flag and the shared state.
 */
package com.velvevel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.dortevo.cards.CardTemplate;
import com.dortevo.cards.Item;

//***************************************************************************************
public class Activity_DataCardEditor extends ProtectedActivity
//***************************************************************************************
{
  // Index of the template selected in the picker
  int selectedTemplateIndex = -1;

  // Flag which indicates that user has edited something in the editor
  static boolean changed = false;

  // -------------------------------------------------------------------------------------
  static void openImagesGallery(Activity_DataCardEditor editor)
  // -------------------------------------------------------------------------------------
  {
    // Request code 1 brings the chosen image back to onActivityResult, which reads it under the
    // key FileName.
    Intent imagesGallery = new Intent(editor,Activity_CustomImagesGalleryBrowser.class);
    ((PersistentStorage)editor.getApplicationContext()).isSupported();
    editor.startActivityForResult(imagesGallery,1);
  }

  // -------------------------------------------------------------------------------------
  static void openPasswordGenerator(Activity_DataCardEditor editor, int fieldIndex)
  // -------------------------------------------------------------------------------------
  {
    // The field index travels with the request and is read back from the result under
    // DataCardFieldIndex, defaulting to 0, to find which editor receives the password.
    Intent passwordGenerator = new Intent(editor,Activity_GeneratePassword.class);
    passwordGenerator.putExtra("RequestCode",3);
    passwordGenerator.putExtra("DataCardFieldIndex",fieldIndex);
    ((PersistentStorage)editor.getApplicationContext()).isSupported();
    editor.startActivityForResult(passwordGenerator,3);
  }

  // -------------------------------------------------------------------------------------
  static void openFileBrowser(Activity_DataCardEditor editor, int fieldIndex, boolean externalFile)
  // -------------------------------------------------------------------------------------
  {
    // Uses the same index round trip as the password generator, plus the ExternalFile flag; the
    // result fills the field with FileName and moves the cursor to its end.
    Intent fileBrowser = new Intent(editor,Activity_FileBrowser.class);
    fileBrowser.putExtra("RequestCode",4);
    fileBrowser.putExtra("DataCardFieldIndex",fieldIndex);
    fileBrowser.putExtra("ExternalFile",externalFile);
    ((PersistentStorage)editor.getApplicationContext()).isSupported();
    editor.startActivityForResult(fileBrowser,4);
  }

  // -------------------------------------------------------------------------------------
  static boolean markChanged()
  // -------------------------------------------------------------------------------------
  {
    // Sets the shared flag and always returns true.
    changed = true;
    return true;
  }

  // -------------------------------------------------------------------------------------
  final void populateFields()
  // -------------------------------------------------------------------------------------
  {
    // Before onCreate seeds the shared list there is nothing to show, so the layout is left
    // untouched.
    if (((PersistentStorage)getApplicationContext()).getSelectedFields() == null) return;
	
    // collect views
    LinearLayout layout = (LinearLayout)findViewById(ViewIds.fieldsLayout);
    View emptyView = findViewById(ViewIds.noFieldsView);

    // clear from previous
    layout.removeAllViews();

    // check if the list is empty
    if (((PersistentStorage)getApplicationContext()).getSelectedFields().size() == 0)
    {
      emptyView.setVisibility(View.VISIBLE);
    }
    else
    {
      emptyView.setVisibility(View.GONE);

      LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // inset views for fields
      for(int i = 0; i < ((PersistentStorage)getApplicationContext()).getSelectedFields().size(); ++i)
      {
        // fill view with data
        LinearLayout fieldView = (LinearLayout)inflater.inflate(LayoutIds.dataCardField,layout,false);

        // set field title
        Item selectedField = (Item)((PersistentStorage)getApplicationContext()).getSelectedFields().get(i);
        ((TextView)fieldView.findViewById(ViewIds.fieldTitle)).setText(selectedField.name);

        // Each editor's id is its field index, so field i is later found with findViewById(i)
        // inside child i of the layout; openFieldsEditor and result cases 3 and 4 depend on the
        // children staying in list order.
        EditText editor = (EditText)fieldView.findViewById(ViewIds.fieldValue);
        editor.setId(i);
        // A null value leaves the editor empty, which lets the web link case below prefill it.
        if (selectedField.data != null) editor.setText(selectedField.data);

        // proceed based on field format
        switch(selectedField.kind)
        {
          // single line text
          case 1:
          {
            // Kinds 1 to 8 pick an input type that drives the soft keyboard; for example, kind 3
            // selects the numeric keyboard and kind 7 the phone pad.
            editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            editor.setHint(StringIds.textFieldHint);
            break;
          }
          // multi-line text
          case 2:
          {
            editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editor.setHint(StringIds.multiLineFieldHint);
            break;
          }
          // number
          case 3:
          {
            editor.setInputType(InputType.TYPE_CLASS_NUMBER);
            editor.setHint(StringIds.numberFieldHint);
            break;
          }
          // text with an action button
          case 4:
          {
            // No input type is set for kind 4, so the type from the inflated layout applies.
            editor.setHint(StringIds.actionFieldHint);
            break;
          }
          // web link
          case 5:
          {
            editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            editor.setHint(StringIds.urlFieldHint);
            // prefill the protocol prefix
            if (editor.getText().length() == 0) editor.setText("http://");
            break;
          }
          // email
          case 6:
          {
            editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            editor.setHint(StringIds.emailFieldHint);
            break;
          }
          // phone number
          case 7:
          {
            editor.setInputType(InputType.TYPE_CLASS_PHONE);
            editor.setHint(StringIds.phoneFieldHint);
            break;
          }
          // date
          case 8:
          {
            editor.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
            editor.setHint(StringIds.dateFieldHint);
            break;
          }
          // read-only fields filled by a button
          case 9:
          case 10:
          {
            // Kinds 9 and 10 share this hint; their editors are disabled below and get text only
            // from the file browser result.
            editor.setHint(StringIds.readOnlyFieldHint);
            break;
          }
        }

        // now handle buttons
        switch(selectedField.kind)
        {
          case 4:
          {
            // activate the field button
            ImageButton goButton = (ImageButton)fieldView.findViewById(ViewIds.fieldButton);
            goButton.setVisibility(View.VISIBLE);
            // Buttons take the index plus 1000 so their ids stay apart from the editor ids 0, 1, 2
            // and so on, as long as there are fewer than 1000 fields.
            goButton.setId(i + 1000);
            goButton.setImageResource(DrawableResIds.fieldActionIcon);
            goButton.setOnClickListener(new FieldActionClickListener(this));
            break;
          }
          case 9:
          {
            // deactivate text field
            editor.setEnabled(false);
            
            // activate the field button
            ImageButton browseButton = (ImageButton)fieldView.findViewById(ViewIds.fieldButton);
            browseButton.setVisibility(View.VISIBLE);
            browseButton.setId(i + 1000);
            browseButton.setImageResource(DrawableResIds.browseIcon);
            browseButton.setOnClickListener(new BrowseExternalFileClickListener(this));
            break;
          }
          case 10:
          {
            // deactivate text field
            editor.setEnabled(false);
            
            // activate the field button
            ImageButton browseButton = (ImageButton)fieldView.findViewById(ViewIds.fieldButton);
            browseButton.setVisibility(View.VISIBLE);
            browseButton.setId(i + 1000);
            browseButton.setImageResource(DrawableResIds.browseIcon);
            browseButton.setOnClickListener(new BrowseEmbeddedFileClickListener(this));
            break;
          }
          // For kinds without a button, including unknown kinds, the row's button is left as
          // inflated.
          default:
          {
            // no button
            break;
          }
        }

        // install watchers
        editor.addTextChangedListener(new FieldValueChangeWatcher(this));

        // init fonts for this view
        ((PersistentStorage)getApplicationContext()).initFonts(this,fieldView);

        layout.addView(fieldView);
      }
    }
  }

  // -------------------------------------------------------------------------------------
  final void openFieldsEditor()
  // -------------------------------------------------------------------------------------
  {
    // collect previous state
    LinearLayout layout = (LinearLayout)findViewById(ViewIds.fieldsLayout);
    // Copies each editor's text back into its Item before leaving, because populateFields rebuilds
    // every row from the list when the fields editor returns with RESULT_OK.
    for(int i = 0; i < ((PersistentStorage)getApplicationContext()).getSelectedFields().size(); ++i)
    {
      LinearLayout fieldView = (LinearLayout)layout.getChildAt(i);
      ((Item)((PersistentStorage)getApplicationContext()).getSelectedFields().get(i)).data = ((EditText)fieldView.findViewById(i)).getText().toString();
    }

    // open the fields editor
    Intent fieldsEditor = new Intent(Activity_DataCardEditor.this,Activity_DataCardFieldsEditor.class);
    ((PersistentStorage)getApplicationContext()).isSupported();
    // Request code 2; on RESULT_OK the changed flag is set and the rows are rebuilt.
    startActivityForResult(fieldsEditor,2);
  }

  // -------------------------------------------------------------------------------------
  final void clearPendingChanges()
  // -------------------------------------------------------------------------------------
  {
    // drop changes flag
    changed = false;
    ((PersistentStorage)getApplicationContext()).setSelectedFields(null);
    ((PersistentStorage)getApplicationContext()).setSearchText(null);
  }

  // -------------------------------------------------------------------------------------
  @Override
  public final boolean handleBack()
  // -------------------------------------------------------------------------------------
  {
    // Returns true when the back press is consumed by showing the discard dialog; otherwise the
    // shared state is reset and false is returned, leaving the back press to proceed.
    boolean handled = false;

    // if there were changes, show dialog, otherwise close the editor
    if (changed)
    {
      if (((PersistentStorage)getApplicationContext()).isVibrationEnabled()) AppUtils.vibrateLong(getApplicationContext());
      // The yes and no buttons of dialog 1 are wired to FinishEditorClickListener and
      // CardEditorDiscardCancelListener in onCreateDialog.
      showDialog(1);
      handled = true;
    }
    else clearPendingChanges();

    // return handled flag
    return handled;
  }

  // -------------------------------------------------------------------------------------
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  // -------------------------------------------------------------------------------------
  {
    Bitmap bitmap = null;

    // proceed with result
    switch(requestCode)
    {
      // Select icon
      case 1:
      {
        if (resultCode == RESULT_OK)
        {
          // Any accepted image counts as an edit, even one that then fails to load.
          changed = true;
         
          // set the image
          String fileName = data.getStringExtra("FileName");
          // The name is also stored in the application object, so a recreated editor shows this
          // image instead of the one named by the launching intent.
          ImageView cardImage = (ImageView)findViewById(ViewIds.cardImage);

          // read and set image
          bitmap = null;
          try
          {
            // decodeFile returns null for a missing or unreadable file, so the tag set here is
            // cleared again in the fallback below; the tag keeps a name only when the image
            // loaded.
            bitmap = BitmapFactory.decodeFile(PersistentStorage.imagesDirectory + fileName);
            cardImage.setTag(fileName);
          }
          catch(Exception e){;}

          if (bitmap == null)
          {
            bitmap = BitmapFactory.decodeResource(getResources(),DrawableResIds.missingImage);
            cardImage.setTag(null);
          }
          cardImage.setImageBitmap(bitmap);
          // The tint is applied with the chosen file name even when the placeholder is shown.
          AppUtils.setImageTint(cardImage,fileName,getResources().getColor(AppUtils.getThemeAttributeResourceId(this,AttrResIds.imageTint)));

          // store image name for future uses (next activity)
          ((PersistentStorage)getApplicationContext()).setSearchText(fileName);
        }
        break;
      }
      // Getting back from fields editor
      case 2:
      {
        if ((resultCode == RESULT_OK))
        {
          changed = true;
          // The rows are rebuilt from the shared list, replacing all previous field views.
          populateFields();
        }
        break;
      }
      case 3:
      {
        if ((resultCode == RESULT_OK))
        {
          changed = true;

          // update password
          int selectedFieldIndex = data.getIntExtra("DataCardFieldIndex",0);
          LinearLayout layout = (LinearLayout)findViewById(ViewIds.fieldsLayout);
          // The default index 0 targets the first row when the result carries no index; both the
          // child position and the editor id use the index set in populateFields.
          EditText editor = ((EditText)layout.getChildAt(selectedFieldIndex).findViewById(selectedFieldIndex));
          editor.setText(data.getStringExtra("RandomPassword"));
        } 
        break;
      }
      case 4:
      {
        if ((resultCode == RESULT_OK))
        {
          changed = true;

          // update file name
          int selectedFieldIndex = data.getIntExtra("DataCardFieldIndex",0);
          LinearLayout layout = (LinearLayout)findViewById(ViewIds.fieldsLayout);
          EditText editor = ((EditText)layout.getChildAt(selectedFieldIndex).findViewById(selectedFieldIndex));
          editor.setText(data.getStringExtra("FileName"));
          editor.setSelection(editor.getText().length());
        } 
        break;
	  }
    }
  }

  // -------------------------------------------------------------------------------------
  @Override
  public void onCreate(Bundle savedInstanceState)
  // -------------------------------------------------------------------------------------
  {
    super.onCreate(savedInstanceState);

    // Before API 11 the custom title feature must be requested before setContentView.
    if (Build.VERSION.SDK_INT < 11) requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    setContentView(LayoutIds.dataCardEditor);

    Bitmap bitmap = null;

    // get source intent
    Intent srcIntent = getIntent();

    // select custom title based on editor type
    String imageFileName = null;
    boolean editCardEditor = false;
    // Code 17 opens an empty card with #Card.png as its default image, and code 18 fills the form
    // from card extras; any other code returns here, leaving the layout with no data and no
    // listeners.
    switch(srcIntent.getIntExtra("RequestCode",0))
    {
      // add editor
      case 17:
      {
        setTitle(getResources().getString(StringIds.addCardTitle));
        imageFileName = "#Card.png";
        break;
      }
      // edit editor
      case 18:
      {
        setTitle(getResources().getString(StringIds.editCardTitle));
        editCardEditor = true;
        break;
      }
      default:
      {
        return;
      }
    }

    // set custom title
    if (Build.VERSION.SDK_INT < 11)
    {
      getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.customTitle);
      ((TextView)findViewById(ViewIds.titleText)).setText(getTitle());
    }

    // collect reference to UI controls
    EditText titleEditor = (EditText)findViewById(ViewIds.cardTitle);
    EditText descriptionEditor = (EditText)findViewById(ViewIds.cardDescription);
    ImageView imageButton = (ImageView)findViewById(ViewIds.cardImage);
    CheckBox favoriteCheck = (CheckBox)findViewById(ViewIds.favoriteCheck);
    Button saveButton = (Button)findViewById(ViewIds.saveButton);

    // fill layout with data if needed
    if (editCardEditor)
    {
      // fill dialog with data
      titleEditor.setText(srcIntent.getStringExtra("DataCardTitle"));
      descriptionEditor.setText(srcIntent.getStringExtra("DataCardDescription"));
      // In edit mode the intent's image name replaces the default, though a name stored by an
      // earlier gallery pick still wins below.
      imageFileName = srcIntent.getStringExtra("DataCardImageFileName");
      favoriteCheck.setChecked(srcIntent.getBooleanExtra("DataCardFavorite",false));
    }

    // populate data model
    if (((PersistentStorage)getApplicationContext()).getSelectedFields() == null)
    {
      // initialize fields list
      ((PersistentStorage)getApplicationContext()).setSelectedFields(new ArrayList<Item>());

      // fill fields view with data
      int fieldsCount = srcIntent.getIntExtra("DataCardFieldsCount",0);
      // Extras are keyed per index; the first field, for example, uses DataCardField0-FieldTitle
      // and DataCardField0-FieldFormat. The list is seeded only when the shared one is null, so a
      // recreated editor keeps its in-progress fields. A missing format defaults to kind 1,
      // single-line text, and a missing count yields an empty list.
      for(int i = 0; i < fieldsCount; ++i)
      {
        Item newItem = new Item();
        String namePrefix = "DataCardField" + String.valueOf(i) + "-";
        newItem.name = srcIntent.getStringExtra(namePrefix + "FieldTitle");
        newItem.kind = srcIntent.getByteExtra(namePrefix + "FieldFormat",(byte)1);
        newItem.flag = srcIntent.getBooleanExtra(namePrefix + "FieldMasked",false);
        newItem.data = srcIntent.getStringExtra(namePrefix + "FieldValue");
        newItem.bytes = srcIntent.getByteArrayExtra(namePrefix + "FieldRawData");
        ((PersistentStorage)getApplicationContext()).getSelectedFields().add(newItem);
      }
    }

    // populate fields layout
    populateFields();

    // stored image name has priority
    if (((PersistentStorage)getApplicationContext()).getSearchText() != null)
    {
      // A name stored by an earlier gallery pick overrides both the #Card.png default and the
      // intent's name.
      imageFileName = ((PersistentStorage)getApplicationContext()).getSearchText();
    }

    // read the image if a file name is given
    if ((imageFileName != null) && !imageFileName.equals(""))
    {
      // A null or empty name skips decoding and falls through to the default card image, as does a
      // failed decode.
      try
      {
        // read and set image
        bitmap = BitmapFactory.decodeFile(PersistentStorage.imagesDirectory + imageFileName);
        imageButton.setTag(imageFileName);
      }
      catch(Exception e){;}
    }

    // fall back to the default image
    if (bitmap == null)
    {
      bitmap = BitmapFactory.decodeResource(getResources(),DrawableResIds.defaultCardImage);
      // The tag is cleared so that it names a file only when that file decoded.
      imageButton.setTag(null);
    }
    imageButton.setImageBitmap(bitmap);
    AppUtils.setImageTint(imageButton,imageFileName,getResources().getColor(AppUtils.getThemeAttributeResourceId(this,AttrResIds.imageTint)));

    // Install text watchers
    titleEditor.addTextChangedListener(new CardTitleChangeWatcher(this));
    descriptionEditor.addTextChangedListener(new DescriptionChangeWatcher(this));

    // reset selected template index
    selectedTemplateIndex = 0;

    // activate save button
    saveButton.setText(getResources().getString(StringIds.saveButtonText));
    saveButton.setOnClickListener(new SaveButtonListener(this));

    // now activate menu
    ((Button)findViewById(ViewIds.menuButton)).setOnClickListener(new SaveMenuListener(this));

    // add button listeners
    // handle image click
    imageButton.setOnClickListener(new OpenImagesGalleryClickListener(this));

    // install save handler
    ((Button)findViewById(ViewIds.trackChangesButton)).setOnClickListener(new SaveDataCardListener(this));

    // install favorite button handler
    favoriteCheck.setOnCheckedChangeListener(new ChangeTrackingCheckListener(this));

    // install template picker handler
    ((Button)findViewById(ViewIds.cancelButton)).setOnClickListener(new ShowTemplatePickerListener(this));
  }

  // -------------------------------------------------------------------------------------
  @Override
  protected Dialog onCreateDialog(int id)
  // -------------------------------------------------------------------------------------
  {
    // Managed dialogs are created once per id and then reused, so text that can change between
    // showings is refreshed in onPrepareDialog.
    Dialog dialog = null;

    AlertDialog.Builder builder = null;
    switch(id)
    {
      // confirm changes when leaving
      case 1:
      {
        builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getText(StringIds.discardChangesQuestion));
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.yes,new FinishEditorClickListener(this));
        builder.setNegativeButton(android.R.string.no,new CardEditorDiscardCancelListener(this));
        dialog = builder.create();
        break;
      }
      // confirm reload from card
      case 2:
      {
        // selectedTemplateIndex must be a valid index into the root container's templates;
        // onCreate sets it to 0, so at least one template must exist when this dialog is built.
        CardTemplate selectedTemplate = (CardTemplate)((PersistentStorage)getApplicationContext()).getRootContainer().templates.get(selectedTemplateIndex);
        builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getText(StringIds.reloadFromTemplateQuestion) + "\n[" + selectedTemplate.title + "]");
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.yes,new LoadCardConfirmListener(this));
        builder.setNegativeButton(android.R.string.no,new ReloadTemplateCancelListener(this));
        dialog = builder.create();
        break;
      }
      // card picker
      case 3:
      {
        builder = new AlertDialog.Builder(this);

        // build list
        ArrayList<CardTemplate> elements = new ArrayList<CardTemplate>();
        // The adapter gets its own copy of the template list, and the checked item -1 below means
        // no row starts selected.
        elements.addAll(((PersistentStorage)getApplicationContext()).getRootContainer().templates);

        // show list of available cards
        TemplateAdapter items = new TemplateAdapter(this,LayoutIds.templateListItem,elements);

        builder.setTitle(StringIds.templatePickerTitle);
        builder.setIcon(DrawableResIds.templatePickerIcon);
        builder.setSingleChoiceItems(items,-1,new CardPickerClickListener(this));
        dialog = builder.create();

        break;
      }
      // general dialog to clear all fields
      case 4:
      {
        builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getText(StringIds.clearFieldsQuestion));
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.yes, new CardEditorClearFieldsListener(this));
        builder.setNegativeButton(android.R.string.no, new CardEditorClearFieldsCancelListener(this));
        dialog = builder.create();
        break;
      }
    }

    return dialog;
  }

  // -------------------------------------------------------------------------------------
  @Override
  protected void onPrepareDialog (int id, Dialog dialog)
  // -------------------------------------------------------------------------------------
  {
    switch(id)
    {
      // confirm reload from card
      case 2:
      {
        // Runs before every showing of dialog 2 and replaces the message built at creation, so it
        // names the template at the current selectedTemplateIndex.
        CardTemplate selectedTemplate = (CardTemplate)((PersistentStorage)getApplicationContext()).getRootContainer().templates.get(selectedTemplateIndex);
        ((AlertDialog)dialog).setMessage(getResources().getText(StringIds.templatePromptStart) + "\n\n[" + selectedTemplate.title + "]\n\n" + getResources().getText(StringIds.templatePromptEnd));
        break;
      }
    }
  }

  // -------------------------------------------------------------------------------------
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  // -------------------------------------------------------------------------------------
  {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(Menus.dataCardEditor,menu);

    return true;
  }

  // -------------------------------------------------------------------------------------
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  // -------------------------------------------------------------------------------------
  {
    // Edit fields opens the fields editor after saving the current text into the list, and clear
    // fields asks through dialog 4; other items return false as unhandled.
    if (item.getItemId() == ViewIds.editFieldsMenuItem)
    {
      openFieldsEditor();
    }
    else if (item.getItemId() == ViewIds.clearFieldsMenuItem)
    {
      showDialog(4);
    }
    else return false;

    return true;
  }
}
//***************************************************************************************
