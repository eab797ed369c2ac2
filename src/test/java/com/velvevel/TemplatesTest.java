/*
 * Robolectric tests that drive the card template screens through their UI: the templates list, the
 * template editor, the fields list, the field editor, the image gallery and the card editor. Each
 * step performs an action, takes the started child screen with `next`, and hands the child's
 * result back with `returnResult` before touching the parent again. Most checks compare what the
 * list rows show with what `saved()` decrypts from the vault file using `PW`, so they prove the
 * change was written. The helpers at the bottom act on the latest AlertDialog, which serves as
 * context menu, confirmation and format picker alike.
 */
package com.velvevel;

import static com.velvevel.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.dortevo.cards.*;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Card templates and their fields, from the group viewer's menu. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

  /**
   * Every vault here is created with this password, and `saved()` reopens the file with it, so the
   * two must match.
   */
  static final String PW = "Secret#1";

  @Test
  public void templatesListAddsEditsMovesAndDeletesAfterAskingSavingEachChangeAndUpReturnsToTheViewer() {
    Activity_DataGroupViewer viewer = newVault(PW);
    Activity_DataCardTemplatesEditor list = openTemplates(viewer);
    // The info text shows while the list is empty and must be gone once a template exists.
    assertEquals(View.VISIBLE, list.findViewById(ViewIds.txtInfo).getVisibility());
    addTemplate(list, "Login", "Web login");
    addTemplate(list, "Bank", "Account");
    assertEquals(View.GONE, list.findViewById(ViewIds.txtInfo).getVisibility());
    assertEquals("Bank", row(list, ViewIds.listItems, 1, ViewIds.rowTitle));
    assertEquals("Account", row(list, ViewIds.listItems, 1, ViewIds.rowDescription));
    // Reading the file right after the adds proves each add was written, not only listed.
    assertEquals("[Login, Bank]", savedTemplates());

    tapRow(list, ViewIds.listItems, 1);
    Activity_DataCardTemplateEditor editor = next(list);
    assertEquals("Bank", text(editor, ViewIds.edit_templatetitle));
    type(editor, ViewIds.edit_templatetitle, "Bank card");
    click(editor, ViewIds.btn_confirm);
    // The list shows the new title only after the editor's result is handed back.
    returnResult(list, editor);
    assertEquals("Bank card", row(list, ViewIds.listItems, 1, ViewIds.rowTitle));
    assertEquals("[Login, Bank card]", savedTemplates());

    // Moving row 1 up turns [Login, Bank card] into [Bank card, Login]; moving row 0 down then
    // restores the order, and each step is checked on disk.
    contextItem(list, ViewIds.listItems, 1, ViewIds.menuMoveUp);
    assertEquals("[Bank card, Login]", savedTemplates());
    contextItem(list, ViewIds.listItems, 0, ViewIds.menuMoveDown);
    assertEquals("[Login, Bank card]", savedTemplates());
    assertEquals("Login", row(list, ViewIds.listItems, 0, ViewIds.rowTitle));

    contextItem(list, ViewIds.listItems, 0, ViewIds.menuRemoveTemplate);
    // The removal question ends with the chosen title in brackets. Answering no must leave the
    // stored list unchanged.
    assertTrue(dialogMessage().endsWith("[Login]"));
    answer(false);
    assertEquals("[Login, Bank card]", savedTemplates());
    contextItem(list, ViewIds.listItems, 0, ViewIds.menuRemoveTemplate);
    answer(true);
    assertEquals("[Bank card]", savedTemplates());
    assertEquals(1, ((ListView) list.findViewById(ViewIds.listItems)).getAdapter().getCount());

    // Home closes only the templates list; the viewer beneath stays open.
    menu(list, android.R.id.home);
    assertTrue(list.isFinishing());
    assertFalse(viewer.isFinishing());
  }

  @Test
  public void templateEditorTakesTitleDescriptionAndAGalleryPictureOnceRegisteredAsksBeforeDroppingEditsAndItsSavesShowInTheCardEditor() {
    Activity_DataGroupViewer viewer = newVault(PW);
    // The picture is written before the gallery opens so that it is there to be found by its tag.
    picture("Custom#1.png");
    Activity_DataCardTemplatesEditor list = openTemplates(viewer);
    addTemplate(list, "Login", "Web login");

    tapRow(list, ViewIds.listItems, 0);
    Activity_DataCardTemplateEditor editor = next(list);
    assertEquals("Edit template", editor.getTitle().toString());
    type(editor, ViewIds.edit_templatetitle, "Site login");
    type(editor, ViewIds.edit_templatedescription, "Any site");
    click(editor, ViewIds.img_templatepicture);
    Activity gallery = next(editor);
    assertTrue(gallery instanceof Activity_CustomImagesGalleryBrowser);
    View image = gallery.getWindow().getDecorView().findViewWithTag("Custom#1.png");
    assertTrue(image.performClick());
    idle();
    // While export is off, picking an image starts the unregistered-version screen, and the
    // gallery stays open.
    assertTrue(next(gallery) instanceof Activity_UnregisteredVersion);
    // Pops the gallery shadow's next started-for-result intent; the value is discarded.
    shadowOf(gallery).getNextStartedActivityForResult();
    assertFalse(gallery.isFinishing());
    // With export on, the same click returns the picture, and the editor stores its file name as
    // the image view's tag.
    app().setShouldExport(true);
    assertTrue(image.performClick());
    idle();
    returnResult(editor, gallery);
    assertEquals("Custom#1.png", editor.findViewById(ViewIds.img_templatepicture).getTag());

    // Back with unsaved edits asks first. Answering no keeps the editor open so that confirm can
    // still save.
    back(editor);
    assertEquals("Discard the changes?", dialogMessage());
    answer(false);
    assertFalse(editor.isFinishing());
    click(editor, ViewIds.btn_confirm);
    returnResult(list, editor);
    assertEquals("Site login", row(list, ViewIds.listItems, 0, ViewIds.rowTitle));
    assertEquals("Any site", row(list, ViewIds.listItems, 0, ViewIds.rowDescription));
    CardTemplate saved = (CardTemplate) saved().templates.get(0);
    // The three saved properties are joined with bars so that a single assert checks them all.
    assertEquals("Site login|Any site|Custom#1.png", saved.title + "|" + saved.description + "|" + saved.imageFileName);

    // A second edit is made and then discarded through back and yes; the stored title must stay
    // "Site login".
    tapRow(list, ViewIds.listItems, 0);
    editor = next(list);
    type(editor, ViewIds.edit_templatetitle, "Dropped");
    back(editor);
    answer(true);
    returnResult(list, editor);
    assertEquals("[Site login]", savedTemplates());

    back(list);
    returnResult(viewer, list);
    // The card editor's template chooser lists the saved template first, by title.
    menu(viewer, R.id.ToolsNewCardMenuItem);
    Activity_DataCardEditor card = next(viewer);
    click(card, ViewIds.template_button);
    ListAdapter choice = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
    assertEquals("Site login", ((CardTemplate) choice.getItem(0)).title);
  }

  @Test
  public void fieldsListShowsFormatAndMaskingAndAddsEditsMovesDeletesAndClearsAfterAsking() {
    Activity_DataGroupViewer viewer = newVault(PW);
    Activity_DataCardTemplatesEditor list = openTemplates(viewer);
    menu(list, ViewIds.menuAddTemplate);
    Activity_DataCardTemplateEditor editor = next(list);
    type(editor, ViewIds.edit_templatetitle, "Login");
    menu(editor, ViewIds.MENU_FIELDS_EDIT);
    Activity_DataCardFieldsEditor fields = next(editor);
    // The empty-list text shows until the first field is added.
    assertEquals(View.VISIBLE, fields.findViewById(ViewIds.txt_emptylist).getVisibility());
    addField(fields, "User", 1, false);
    addField(fields, "Password", 4, true);
    addField(fields, "Site", 5, false);
    assertEquals(View.GONE, fields.findViewById(ViewIds.txt_emptylist).getVisibility());
    // Each entry reads as name, kind and " masked" when flagged, as built by `describe`.
    assertEquals("[User 1, Password 4 masked, Site 5]", listed(fields));
    // Only the masked row shows the "Hidden" label; the unmasked row hides it.
    assertEquals("Hidden", row(fields, ViewIds.list_fields, 1, ViewIds.rowFlagLabel));
    assertEquals(View.GONE, rowView(fields, ViewIds.list_fields, 0).findViewById(ViewIds.rowFlagLabel).getVisibility());

    tapRow(fields, ViewIds.list_fields, 0);
    Activity_DataCardFieldEditor field = next(fields);
    type(field, ViewIds.edit_fieldtitle, "E-mail");
    pickFormat(field, 6);
    click(field, ViewIds.btn_confirm);
    returnResult(fields, field);
    // After the edit the order is [E-mail, Password, Site]. Raising row 2 gives [E-mail, Site,
    // Password], then lowering row 0 gives [Site, E-mail, Password].
    contextItem(fields, ViewIds.list_fields, 2, ViewIds.MENU_PADLOCK_RAISE);
    contextItem(fields, ViewIds.list_fields, 0, ViewIds.MENU_PADLOCK_LOWER);
    assertEquals("[Site 5, E-mail 6, Password 4 masked]", listed(fields));
    contextItem(fields, ViewIds.list_fields, 0, ViewIds.MENU_PADLOCK_DELETE);
    assertTrue(dialogMessage().endsWith("[Site]"));
    answer(false);
    contextItem(fields, ViewIds.list_fields, 0, ViewIds.MENU_PADLOCK_DELETE);
    answer(true);
    assertEquals("[E-mail 6, Password 4 masked]", listed(fields));
    back(fields);
    returnResult(editor, fields);
    click(editor, ViewIds.btn_confirm);
    returnResult(list, editor);
    // Field changes reach the file only after the whole chain has run: back out of the fields
    // list, confirm the template editor, and return to the list.
    assertEquals("[E-mail 6, Password 4 masked]", describe(((CardTemplate) saved().templates.get(0)).fields));

    tapRow(list, ViewIds.listItems, 0);
    editor = next(list);
    click(editor, ViewIds.btn_templaterefresh);
    fields = next(editor);
    assertEquals("[E-mail 6, Password 4 masked]", listed(fields));
    // Clearing asks first. Answering no must keep both fields, which the comma count checks.
    menu(fields, ViewIds.MENU_FIELDS_CLEAR);
    assertEquals("Remove all fields?", dialogMessage());
    answer(false);
    assertEquals(2, listed(fields).split(",").length);
    menu(fields, ViewIds.MENU_FIELDS_CLEAR);
    answer(true);
    assertEquals("[]", listed(fields));
    back(fields);
    returnResult(editor, fields);
    click(editor, ViewIds.btn_confirm);
    returnResult(list, editor);
    assertEquals("[]", describe(((CardTemplate) saved().templates.get(0)).fields));
  }

  @Test
  public void fieldEditorSetsTitleFormatAndMaskingAsksBeforeDiscardingAndKeepsAnEmbeddedFilesBytesThroughAnEdit() throws Exception {
    Activity_DataGroupViewer viewer = newVault(PW);
    Activity_DataCardTemplatesEditor list = openTemplates(viewer);
    menu(list, ViewIds.menuAddTemplate);
    Activity_DataCardTemplateEditor editor = next(list);
    type(editor, ViewIds.edit_templatetitle, "Server");
    click(editor, ViewIds.btn_templaterefresh);
    Activity_DataCardFieldsEditor fields = next(editor);
    menu(fields, ViewIds.MENU_FIELDS_ADD);
    Activity_DataCardFieldEditor field = next(fields);
    // A new field starts titled "New field" with the format button showing "Text". Picking format
    // 10 relabels the button "Embedded file".
    assertEquals("New field", field.getTitle().toString());
    assertEquals("Text", text(field, ViewIds.btn_fieldformat));
    type(field, ViewIds.edit_fieldtitle, "Key file");
    pickFormat(field, 10);
    assertEquals("Embedded file", text(field, ViewIds.btn_fieldformat));
    tick(field, ViewIds.chk_fieldmasked);
    click(field, ViewIds.btn_confirm);
    returnResult(fields, field);
    assertEquals("[Key file 10 masked]", listed(fields));

    // Tapping a row opens "Edit field" with the saved format. Backing out unchanged returns
    // without a question.
    tapRow(fields, ViewIds.list_fields, 0);
    field = next(fields);
    assertEquals("Edit field", field.getTitle().toString());
    assertEquals("Embedded file", text(field, ViewIds.btn_fieldformat));
    back(field);
    returnResult(fields, field);
    field = reopenField(fields, 0);
    type(field, ViewIds.edit_fieldtitle, "Dropped");
    back(field);
    assertEquals("Discard the changes?", dialogMessage());
    answer(false);
    assertFalse(field.isFinishing());
    // This time the discard is accepted, so the rename never reaches the list.
    back(field);
    answer(true);
    returnResult(fields, field);
    assertEquals("[Key file 10 masked]", listed(fields));
    back(fields);
    returnResult(editor, fields);
    click(editor, ViewIds.btn_confirm);
    returnResult(list, editor);
    back(list);
    returnResult(viewer, list);

    // A three-byte file is written to external storage before the card editor opens its file
    // browser.
    File key = new File(Environment.getExternalStorageDirectory(), "key.bin");
    FileOutputStream out = new FileOutputStream(key);
    out.write(new byte[] {1, 2, 3});
    out.close();
    Activity_DataCardEditor card = newCardFromTemplate(viewer, 0);
    type(card, ViewIds.cardTitle, "Host");
    // Clicking the view with id 1000 in the card editor leads to the file browser.
    tick(card, 1000);
    Activity_FileBrowser browser = next(card);
    ListView files = (ListView) browser.findViewById(ViewIds.fileList);
    // Rows are matched by file name, because the browser may list other entries.
    for (int i = 0; i < files.getAdapter().getCount(); i++)
      if (((File) files.getAdapter().getItem(i)).getName().equals("key.bin")) tapRow(browser, ViewIds.fileList, i);
    answer(true);
    returnResult(card, browser);
    click(card, ViewIds.trackChangesButton);
    returnResult(viewer, card);
    assertArrayEquals(new byte[] {1, 2, 3}, ((Item) card(0).children.get(0)).bytes);
    // Deleting the source after saving means the bytes checked at the end can come only from the
    // vault.
    assertTrue(key.delete());

    tapRow(viewer, R.id.dvDocItemsList, 0);
    Activity cardViewer = next(viewer);
    menu(cardViewer, R.id.menuItemEditCard);
    card = next(cardViewer);
    // The same field editor is reached from a saved card. Renaming it and unticking masked must
    // keep the embedded bytes.
    menu(card, ViewIds.editFieldsMenuItem);
    fields = next(card);
    field = reopenField(fields, 0);
    type(field, ViewIds.edit_fieldtitle, "Private key");
    tick(field, ViewIds.chk_fieldmasked);
    click(field, ViewIds.btn_confirm);
    returnResult(fields, field);
    assertEquals("[Private key 10]", listed(fields));
    back(fields);
    returnResult(card, fields);
    click(card, ViewIds.trackChangesButton);
    returnResult(cardViewer, card);
    Item saved = (Item) card(0).children.get(0);
    assertEquals("[Private key 10]", describe(Arrays.asList(saved)));
    assertArrayEquals(new byte[] {1, 2, 3}, saved.bytes);
  }

  @Test
  public void cardMadeFromAnEditedTemplateGetsTheTemplatesFieldsAsTheyNowAre() {
    Activity_DataGroupViewer viewer = newVault(PW);
    Activity_DataCardTemplatesEditor list = openTemplates(viewer);
    menu(list, ViewIds.menuAddTemplate);
    Activity_DataCardTemplateEditor editor = next(list);
    type(editor, ViewIds.edit_templatetitle, "Login");
    Activity_DataCardFieldsEditor fields = openFields(editor);
    addField(fields, "User", 1, false);
    addField(fields, "Password", 4, true);
    closeTemplate(list, editor, fields);

    tapRow(list, ViewIds.listItems, 0);
    editor = next(list);
    fields = openFields(editor);
    // The template's first field is renamed and given format 6, and a third field is added. The
    // new card must use these current fields.
    Activity_DataCardFieldEditor field = reopenField(fields, 0);
    type(field, ViewIds.edit_fieldtitle, "E-mail");
    pickFormat(field, 6);
    click(field, ViewIds.btn_confirm);
    returnResult(fields, field);
    addField(fields, "Site", 5, false);
    closeTemplate(list, editor, fields);
    back(list);
    returnResult(viewer, list);

    Activity_DataCardEditor card = newCardFromTemplate(viewer, 0);
    type(card, ViewIds.cardTitle, "Mail");
    ((EditText) card.findViewById(0)).setText("me@example.com");
    click(card, ViewIds.trackChangesButton);
    returnResult(viewer, card);
    ElementGroup made = card(0);
    assertEquals("Mail", made.name);
    assertEquals("[E-mail 6, Password 4 masked, Site 5]", describe(made.children));
    assertEquals("me@example.com", ((Item) made.children.get(0)).data);
  }

  @Test
  public void listsKeepTheirOrderAtTheEndsAndTheDeleteQuestionNamesTheRowChosenEachTime() {
    Activity_DataGroupViewer viewer = newVault(PW);
    Activity_DataCardTemplatesEditor list = openTemplates(viewer);
    addTemplate(list, "Login", "");
    addTemplate(list, "Bank", "");
    // Moving the top row up and the bottom row down must leave the order unchanged.
    contextItem(list, ViewIds.listItems, 0, ViewIds.menuMoveUp);
    contextItem(list, ViewIds.listItems, 1, ViewIds.menuMoveDown);
    assertEquals("[Login, Bank]", savedTemplates());
    // The first removal is refused so that the second question has to name row 1, "Bank", rather
    // than reuse the earlier title.
    contextItem(list, ViewIds.listItems, 0, ViewIds.menuRemoveTemplate);
    answer(false);
    contextItem(list, ViewIds.listItems, 1, ViewIds.menuRemoveTemplate);
    assertTrue(dialogMessage().endsWith("[Bank]"));
    answer(true);
    assertEquals("[Login]", savedTemplates());

    tapRow(list, ViewIds.listItems, 0);
    Activity_DataCardTemplateEditor editor = next(list);
    Activity_DataCardFieldsEditor fields = openFields(editor);
    addField(fields, "User", 1, false);
    addField(fields, "Site", 5, false);
    // The same end-of-list moves and the row-specific question are checked on the fields list.
    contextItem(fields, ViewIds.list_fields, 0, ViewIds.MENU_PADLOCK_RAISE);
    contextItem(fields, ViewIds.list_fields, 1, ViewIds.MENU_PADLOCK_LOWER);
    assertEquals("[User 1, Site 5]", listed(fields));
    contextItem(fields, ViewIds.list_fields, 0, ViewIds.MENU_PADLOCK_DELETE);
    answer(false);
    contextItem(fields, ViewIds.list_fields, 1, ViewIds.MENU_PADLOCK_DELETE);
    assertTrue(dialogMessage().endsWith("[Site]"));
    answer(true);
    assertEquals("[User 1]", listed(fields));
  }

  @Test
  public void aMaskedFieldKeepsItsHiddenLabelOnARowViewReusedFromAnUnmaskedOne() {
    Activity_DataGroupViewer viewer = newVault(PW);
    Activity_DataCardTemplatesEditor list = openTemplates(viewer);
    menu(list, ViewIds.menuAddTemplate);
    Activity_DataCardFieldsEditor fields = openFields((Activity_DataCardTemplateEditor) next(list));
    addField(fields, "User", 1, false);
    addField(fields, "Password", 4, true);
    ListView rows = (ListView) fields.findViewById(ViewIds.list_fields);
    // The view built for the unmasked row 0 is passed as the convertView for masked row 1. The
    // adapter must set the label visible again rather than leave it gone.
    View reused = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows);
    assertEquals(View.VISIBLE, reused.findViewById(ViewIds.rowFlagLabel).getVisibility());
  }

  @Test
  public void editorsLeaveWithoutAskingWhenNothingChangedAndADiscardedTemplatesFieldsDoNotCarryOver() {
    Activity_DataGroupViewer viewer = newVault(PW);
    Activity_DataCardTemplatesEditor list = openTemplates(viewer);
    menu(list, ViewIds.menuAddTemplate);
    Activity_DataCardTemplateEditor editor = next(list);
    Activity_DataCardFieldsEditor fields = openFields(editor);
    addField(fields, "User", 1, false);
    Activity_DataCardFieldEditor field = reopenField(fields, 0);
    // Picking format 1 re-selects the current format, so back must finish without asking.
    pickFormat(field, 1);
    back(field);
    assertTrue(field.isFinishing());
    returnResult(fields, field);
    back(fields);
    returnResult(editor, fields);
    // The template editor still asks, because a field was added under it.
    back(editor);
    assertEquals("Discard the changes?", dialogMessage());
    answer(true);
    returnResult(list, editor);

    // A template opened after the discard must start with no fields.
    menu(list, ViewIds.menuAddTemplate);
    editor = next(list);
    fields = openFields(editor);
    assertEquals("[]", listed(fields));
    back(fields);
    returnResult(editor, fields);
    back(editor);
    // With nothing changed, back finishes the editor at once, and nothing is saved.
    assertTrue(editor.isFinishing());
    returnResult(list, editor);
    assertEquals("[]", savedTemplates());
  }

  @Test
  public void aFieldsListAndATemplatesListRecreatedFromSavedStateKeepTheChangeAndTheTemplateBeingEdited() {
    Activity_DataGroupViewer viewer = newVault(PW);
    Activity_DataCardTemplatesEditor list = openTemplates(viewer);
    addTemplate(list, "Login", "");
    tapRow(list, ViewIds.listItems, 0);
    Activity_DataCardTemplateEditor editor = next(list);
    Activity_DataCardFieldsEditor fields = openFields(editor);
    addField(fields, "User", 1, false);
    // Recreating the fields list after an add must keep the added field.
    fields = recreate(fields);
    back(fields);
    returnResult(editor, fields);
    back(editor);
    assertEquals("Discard the changes?", dialogMessage());
    answer(false);
    // The list is recreated while the editor is still open. The editor's result is then delivered
    // to the new list by hand with request code 2, and the saved template must receive the field.
    list = recreate(list);
    click(editor, ViewIds.btn_confirm);
    list.onActivityResult(2, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    assertEquals("[User 1]", describe(((CardTemplate) saved().templates.get(0)).fields));
  }

  // ---- helpers

  static Activity_DataCardTemplatesEditor openTemplates(Activity_DataGroupViewer viewer) {
    // Opens the templates list from the viewer's menu; `next` gives back the started list.
    menu(viewer, R.id.ToolsNewCardTemplateMenuItem);
    return next(viewer);
  }

  static void addTemplate(Activity_DataCardTemplatesEditor list, String title, String description) {
    menu(list, ViewIds.menuAddTemplate);
    Activity_DataCardTemplateEditor editor = next(list);
    // Every add must open the editor titled "New template".
    assertEquals("New template", editor.getTitle().toString());
    type(editor, ViewIds.edit_templatetitle, title);
    type(editor, ViewIds.edit_templatedescription, description);
    click(editor, ViewIds.btn_confirm);
    returnResult(list, editor);
  }

  static Activity_DataCardFieldsEditor openFields(Activity_DataCardTemplateEditor editor) {
    // The fields list is reached through the refresh button.
    click(editor, ViewIds.btn_templaterefresh);
    return next(editor);
  }

  static void closeTemplate(Activity_DataCardTemplatesEditor list, Activity_DataCardTemplateEditor editor,
      Activity_DataCardFieldsEditor fields) {
    // The order matters: leave the fields list, return its result to the editor, confirm, then
    // return the editor's result to the list.
    back(fields);
    returnResult(editor, fields);
    click(editor, ViewIds.btn_confirm);
    returnResult(list, editor);
  }

  static void addField(Activity_DataCardFieldsEditor fields, String name, int kind, boolean masked) {
    menu(fields, ViewIds.MENU_FIELDS_ADD);
    Activity_DataCardFieldEditor field = next(fields);
    type(field, ViewIds.edit_fieldtitle, name);
    // Kind 1 skips the picker because a new field already starts at kind 1. Masked ticks the
    // checkbox once, from unticked.
    if (kind != 1) pickFormat(field, kind);
    if (masked) tick(field, ViewIds.chk_fieldmasked);
    click(field, ViewIds.btn_confirm);
    returnResult(fields, field);
  }

  static Activity_DataCardFieldEditor reopenField(Activity_DataCardFieldsEditor fields, int position) {
    // Opens the field through the context menu's edit item instead of a row tap.
    contextItem(fields, ViewIds.list_fields, position, ViewIds.MENU_PADLOCK_EDIT);
    return next(fields);
  }

  /** Opens the formats list from the format button and picks a format (1-based). */
  static void pickFormat(Activity_DataCardFieldEditor field, int kind) {
    // There must be exactly ten formats. The 1-based kind becomes a 0-based item, so kind 10
    // clicks index 9.
    click(field, ViewIds.btn_fieldformat);
    AlertDialog formats = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(10, formats.getListView().getAdapter().getCount());
    shadowOf(formats).clickOnItem(kind - 1);
    idle();
  }

  static Activity_DataCardEditor newCardFromTemplate(Activity_DataGroupViewer viewer, int template) {
    menu(viewer, R.id.ToolsNewCardMenuItem);
    Activity_DataCardEditor card = next(viewer);
    click(card, ViewIds.template_button);
    // The template index is 0-based, unlike the 1-based kind in `pickFormat`.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(template);
    idle();
    return card;
  }

  static void menu(Activity activity, int id) {
    // Calls the handler directly with a bare RoboMenuItem that carries only the id, so no menu is
    // inflated.
    activity.onOptionsItemSelected(new RoboMenuItem(id));
    idle();
  }

  /** Long-presses a list row and picks an item of the context menu that shows. */
  static void contextItem(Activity activity, int listId, int position, int itemId) {
    ListView list = (ListView) activity.findViewById(listId);
    // ListView children exist only for visible rows, so the child index is the position minus the
    // first visible position. The long click must report that it was handled.
    assertTrue(list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick());
    idle();
    AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
    ListAdapter items = menu.getListView().getAdapter();
    for (int i = 0; i < items.getCount(); i++) {
      // Items are matched by id rather than position. A missing id fails with the id's resource
      // entry name.
      if (((MenuItem) items.getItem(i)).getItemId() == itemId) {
        shadowOf(menu).clickOnItem(i);
        idle();
        return;
      }
    }
    fail("no context menu item " + activity.getResources().getResourceEntryName(itemId));
  }

  static void tapRow(Activity activity, int listId, int position) {
    ListView list = (ListView) activity.findViewById(listId);
    // Clicks with a freshly built row view and uses the position as the id. The click must report
    // that it was handled.
    assertTrue(list.performItemClick(rowView(activity, listId, position), position, position));
    idle();
  }

  static View rowView(Activity activity, int listId, int position) {
    ListView list = (ListView) activity.findViewById(listId);
    // A null convertView makes the adapter build a new row on every call.
    return list.getAdapter().getView(position, null, list);
  }

  static String row(Activity activity, int listId, int position, int textId) {
    return ((TextView) rowView(activity, listId, position).findViewById(textId)).getText().toString();
  }

  /** The fields a fields list shows: name, kind and masking. */
  static String listed(Activity_DataCardFieldsEditor fields) {
    ListAdapter adapter = ((ListView) fields.findViewById(ViewIds.list_fields)).getAdapter();
    List<Item> items = new ArrayList<Item>();
    // Reads the adapter's own items, so the result reflects its data rather than the views on
    // screen.
    for (int i = 0; i < adapter.getCount(); i++) items.add((Item) adapter.getItem(i));
    return describe(items);
  }

  static String describe(List items) {
    List<String> out = new ArrayList<String>();
    // For example, name Password, kind 4 and flag true give "Password 4 masked"; List.toString
    // wraps the entries as "[a, b]".
    for (Item item : (List<Item>) items) out.add(item.name + " " + item.kind + (item.flag ? " masked" : ""));
    return out.toString();
  }

  static void tick(Activity activity, int id) {
    // performClick toggles a checkbox, so each call flips it.
    activity.findViewById(id).performClick();
    idle();
  }

  static void type(Activity activity, int id, String text) {
    ((EditText) activity.findViewById(id)).setText(text);
  }

  static void back(Activity activity) {
    // Both the down and the up key events are sent, because Activity treats back as pressed on the
    // key-up that follows a tracked key-down.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    idle();
  }

  static String dialogMessage() {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // Fails unless the latest dialog is still showing, which proves a question is open.
    assertTrue(dialog.isShowing());
    return shadowOf(dialog).getMessage().toString();
  }

  static void answer(boolean yes) {
    // Yes presses the positive button and no presses the negative one.
    ShadowAlertDialog.getLatestAlertDialog()
        .getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
  }

  static void picture(String name) {
    try {
      // Writes an 8 by 8 PNG into the images directory. Any I/O failure becomes an AssertionError
      // so that the test fails.
      new File(PersistentStorage.imagesDirectory).mkdirs();
      FileOutputStream out = new FileOutputStream(PersistentStorage.imagesDirectory + name);
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
      out.close();
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  static CardDocument saved() {
    // Decrypts the vault file afresh on every call, so it shows only what has been written.
    return VaultStorageTest.open(app(), PersistentStorage.vaultFile, PW);
  }

  static ElementGroup card(int index) {
    // Cards are read from the root group's items by index.
    return (ElementGroup) saved().rootGroup.items.get(index);
  }

  static String savedTemplates() {
    List<String> titles = new ArrayList<String>();
    // Only the titles are collected, in saved order.
    for (Object template : saved().templates) titles.add(((CardTemplate) template).title);
    return titles.toString();
  }
}
