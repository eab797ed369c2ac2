/*
 * Robolectric tests that drive cards through the real screens: group viewer, card editor, card
 * viewer, file and folder browsers, image gallery and password generator. Each test starts from
 * vault(n), which seeds templates, a Bank group with one filled card and n root notes, saves them
 * through the app and reopens from the launcher. Screens are chained with AppDriver's next and
 * returnResult, so each started screen must be taken, and each result handed back, in the order
 * the app starts them. Results are read back through saved(), which decrypts the file again, so
 * only what reached the disk counts. Refused actions are retried after
 * app().setShouldExport(true), the branch the test names call registered.
 */
package com.velvevel;

import static com.velvevel.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.dortevo.cards.*;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Cards: added from a template, edited, viewed, with attachments, images and generated passwords. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

  /**
   * One password sets up the vault, reopens it and decrypts it in saved(), so changing it here
   * changes all three together.
   */
  static final String PASSWORD = "Secret#1";

  @Before
  public void runBackgroundWorkInPlace() {
    // AsyncTask work runs on the calling thread the moment it is queued, so saves and file imports
    // have finished when a helper's idle returns and the next assertion reads the file.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
  }

  /** A new vault from the launcher, given templates and a group "Bank" by the app's own save, reopened from the launcher. */
  static Activity_DataGroupViewer vault(int rootCards) {
    // The root container is taken after the setup screen has stored the new vault, and is edited
    // in place before the app saves it.
    Activity_DataGroupViewer first = newVault(PASSWORD);
    CardDocument doc = app().getRootContainer();
    // Template order matters: Note is 0, Login 1 and Every kind 2, matching the picker positions
    // and the templates.get indexes used below.
    doc.templates.add(template("Note", VaultStorageTest.field("Text", (byte) 1, false, null)));
    doc.templates.add(template("Login", VaultStorageTest.field("User", (byte) 1, false, null),
        VaultStorageTest.field("Password", (byte) 4, true, null)));
    CardTemplate every = template("Every kind");
    String[] names = {"Text", "Lines", "Number", "Password", "Site", "Mail", "Phone", "Date", "Attached", "Embedded"};
    // Kinds run from 1 to 10, paired with the names above, and only kind 4 has its flag set, as
    // Login's Password does.
    for (int kind = 1; kind <= 10; kind++) every.fields.add(VaultStorageTest.field(names[kind - 1], (byte) kind, kind == 4, null));
    doc.templates.add(every);
    DataGroup bank = new DataGroup();
    bank.title = "Bank";
    bank.description = "Money";
    // New cards made while Bank is open start from Login's two fields.
    bank.defaultTemplate = "Login";
    doc.rootGroup.groups.add(bank);
    ElementGroup card = new ElementGroup();
    card.name = "Online bank";
    card.description = "Main account";
    card.imageFileName = "";
    // Field order fixes the card viewer's rows: 0 User, 1 Password, 2 Site, 3 Mail, 4 Phone, 5
    // Scan, and the context-menu tests address rows by these numbers. Scan holds two parts joined
    // by » and has no stored file, so opening it reports the file missing while its file info
    // still shows both parts.
    for (Item field : new Item[] {VaultStorageTest.field("User", (byte) 1, false, "alice"),
        VaultStorageTest.field("Password", (byte) 4, true, "p@ss"),
        VaultStorageTest.field("Site", (byte) 5, false, "http://bank.example"),
        VaultStorageTest.field("Mail", (byte) 6, false, "alice@bank.example"),
        VaultStorageTest.field("Phone", (byte) 7, false, "+1 (555) 123-4567"),
        VaultStorageTest.field("Scan", (byte) 9, false, "scan.pdf \u00BB 0a1b2c")}) card.children.add(field);
    bank.items.add(card);
    // With rootCards at 8 the vault holds nine cards, Online bank included, so the next card made
    // is the tenth.
    for (int i = 0; i < rootCards; i++) {
      ElementGroup note = new ElementGroup();
      note.name = "Note " + i;
      note.description = "";
      note.imageFileName = "";
      doc.rootGroup.items.add(note);
    }
    // saveVault must succeed; reopening through the launcher then builds every screen from the
    // file rather than from the objects edited above.
    assertTrue(app().saveVault(first));
    first.finish();
    return openVault(PASSWORD);
  }

  /**
   * The given Item objects go in as they are, so tests can check with assertNotSame that the
   * editor works on copies of them.
   */
  static CardTemplate template(String title, Item... fields) {
    CardTemplate template = new CardTemplate();
    template.title = title;
    template.description = title + " template";
    template.imageFileName = "";
    for (Item field : fields) template.fields.add(field);
    return template;
  }

  /** Taps the row of the group viewer's list that shows the title. */
  static void tapRow(Activity_DataGroupViewer viewer, String title) {
    // Rows are matched on ListItem.title and the first match is clicked by adapter position, with
    // the position as id and no row view; tapping a group opens it in the same viewer.
    ListView list = (ListView) viewer.findViewById(R.id.dvDocItemsList);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (((ListItem) list.getAdapter().getItem(i)).title.equals(title)) {
        list.performItemClick(null, i, i);
        idle();
        return;
      }
    }
    fail("no row " + title);
  }

  /**
   * The first tap opens the group and the second starts the card viewer for one of its cards,
   * which next then returns.
   */
  static Activity_DataCardViewer openCard(Activity_DataGroupViewer viewer, String group, String card) {
    tapRow(viewer, group);
    tapRow(viewer, card);
    return next(viewer);
  }

  static Activity_DataCardEditor newCardEditor(Activity_DataGroupViewer viewer) {
    // The options handler is called with a RoboMenuItem that carries only the id, with no menu
    // inflated, so the handler has to go by the item id alone.
    viewer.onOptionsItemSelected(new RoboMenuItem(R.id.ToolsNewCardMenuItem));
    return next(viewer);
  }

  static EditText field(Activity_DataCardEditor editor, int index) {
    // Child index of fieldsLayout is that field's row, and the EditText inside it has the field
    // index as its view id, so field(editor, 1) is the second field's input.
    return (EditText) ((LinearLayout) editor.findViewById(ViewIds.fieldsLayout)).getChildAt(index).findViewById(index);
  }

  static void tap(Activity activity, int id) {
    // Works like AppDriver.click, but has no null check, so a missing view ends in a
    // NullPointerException.
    assertTrue(activity.findViewById(id).performClick());
    idle();
  }

  /** Taps the entry of a file or folder browser's list that shows the name. */
  static void tapFile(Activity browser, String name) {
    // Browser entries are File objects matched by name alone; tapping a folder enters it, and
    // tapping a file brings up a confirmation that callers answer.
    ListView list = (ListView) browser.findViewById(ViewIds.fileList);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (((File) list.getAdapter().getItem(i)).getName().equals(name)) {
        list.performItemClick(null, i, i);
        idle();
        return;
      }
    }
    fail("no entry " + name);
  }

  static File write(String folder, String name, int size) throws IOException {
    // Files go under the current storage path, where the browsers start, as the "Docs / " path
    // shown after one tap confirms.
    File file = new File(app().currentStoragePath() + folder, name);
    file.getParentFile().mkdirs();
    byte[] bytes = new byte[size];
    // Byte i is the low eight bits of i * 7; for example, i = 40 gives 280, which is stored as 24.
    // The contents therefore vary, and comparing a stored copy with the source shows whether it
    // was transformed.
    for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 7);
    Files.write(file.toPath(), bytes);
    return file;
  }

  /** Picks a file for field i of the editor through the field's button and the file browser. */
  static void attach(Activity_DataCardEditor editor, int index, File file, String... folders) {
    // A field's action button has the id index + 1000; for kinds 9 and 10 it starts the file
    // browser.
    tap(editor, index + 1000);
    Activity_FileBrowser browser = next(editor);
    for (String folder : folders) tapFile(browser, folder);
    tapFile(browser, file.getName());
    // Picking a file shows a confirmation; the positive answer finishes the browser with the path
    // as its result.
    answer(DialogInterface.BUTTON_POSITIVE);
    returnResult(editor, browser);
    // Until the card is saved, the field shows the absolute path of the chosen file.
    assertEquals(file.getAbsolutePath(), field(editor, index).getText().toString());
  }

  /** Chooses an item of the context menu of row i of the card viewer's field list. */
  static boolean contextAction(Activity_DataCardViewer viewer, int row, int id) {
    // RoboMenuItem carries no menu info by itself, so the override supplies an
    // AdapterContextMenuInfo whose position is the row the viewer acts on.
    ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, row, row);
    boolean done = viewer.onContextItemSelected(new RoboMenuItem(id) {
      @Override
      public ContextMenu.ContextMenuInfo getMenuInfo() {
        return info;
      }
    });
    idle();
    return done;
  }

  /** Lets the alarm for a receiver go off, after checking the time it was set for. */
  static void fireAlarm(Class<?> receiver, long time) {
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    // Takes the first scheduled alarm whose PendingIntent targets the receiver class and checks
    // its trigger time exactly, for example copied + 5000 for a clipboard timeout of "5".
    for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
      if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
        assertEquals(time, alarm.triggerAtTime);
        alarms.fireAlarm(alarm);
        idle();
        return;
      }
    }
    fail("no alarm for " + receiver.getSimpleName());
  }

  static String clipboard() {
    // Reads through the older android.text.ClipboardManager text API.
    return ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
  }

  static int rowOf(Activity_DataCardViewer viewer, int kind) {
    // Each row's adapter item is a DataCardFieldItem that wraps the card's Item in data; the first
    // row of the given kind is returned.
    ListView list = (ListView) viewer.findViewById(R.id.cardList);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (((Item) ((DataCardFieldItem) list.getAdapter().getItem(i)).data).kind == kind) return i;
    }
    throw new AssertionError("no row of kind " + kind);
  }

  static String message() {
    return shadowOf(dialog()).getMessage().toString();
  }

  static File png(String path) throws IOException {
    // A blank 300 by 200 bitmap saved as PNG, with its folders made first, gives the gallery an
    // image it can decode.
    File file = new File(path);
    file.getParentFile().mkdirs();
    try (FileOutputStream stream = new FileOutputStream(file)) {
      Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    return file;
  }

  static ImageView cell(Activity gallery, int table, int index) {
    // Only the table's first TableRow is read, so the index counts images in that row alone.
    return (ImageView) ((TableRow) ((TableLayout) gallery.findViewById(table)).getChildAt(0)).getChildAt(index);
  }

  /** The unregistered screen is shown; its start is also dropped from the record of starts for a result. */
  static void showsUnregisteredScreen(Activity from) {
    assertTrue(next(from) instanceof Activity_UnregisteredVersion);
    // next consumed only the plain start record; dropping the for-result record too keeps a later
    // returnResult from pairing with this refused request.
    shadowOf(from).getNextStartedActivityForResult();
  }

  static String[] generate(Activity_GeneratePassword generator) {
    // All three result buttons must be enabled after generating, and their labels are the
    // passwords.
    click(generator, ViewIds.generateButton);
    String[] passwords = new String[3];
    int[] buttons = {ViewIds.passwordButton1, ViewIds.passwordButton2, ViewIds.passwordButton3};
    for (int i = 0; i < 3; i++) {
      assertTrue(generator.findViewById(buttons[i]).isEnabled());
      passwords[i] = text(generator, buttons[i]);
    }
    return passwords;
  }

  /**
   * setChecked fires the check listeners as a user's toggle would, which is how the generator's
   * options hide or disable other views.
   */
  static void check(Activity activity, int id, boolean checked) {
    ((CompoundButton) activity.findViewById(id)).setChecked(checked);
    idle();
  }

  static void back(Activity activity) {
    // Sends only the key-up of BACK straight to the activity; the editor answers it with its
    // discard question.
    activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    idle();
  }

  static AlertDialog dialog() {
    return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
  }

  static void answer(int button) {
    dialog().getButton(button).performClick();
    idle();
  }

  static CardDocument saved() {
    // Decrypts the file on disk anew on every call, so values come from the last save, not from
    // memory.
    return VaultStorageTest.open(app(), PersistentStorage.vaultFile, PASSWORD);
  }

  static ElementGroup savedCard(int index) {
    // Group 0 of the root is Bank; its card 0 is Online bank and card 1 is the first card a test
    // adds.
    return (ElementGroup) ((DataGroup) saved().rootGroup.groups.get(0)).items.get(index);
  }

  static Item item(ElementGroup card, int index) {
    return (Item) card.children.get(index);
  }

  @Test
  public void newCardStartsWithCopiesOfTheGroupsDefaultTemplateOffersTheOthersAndSavesWhatWasEntered() {
    Activity_DataGroupViewer viewer = vault(0);
    tapRow(viewer, "Bank");
    Activity_DataCardEditor editor = newCardEditor(viewer);
    // Login is template 1; its Item objects are kept to compare with the editor's selected fields.
    CardTemplate login = (CardTemplate) app().getRootContainer().templates.get(1);
    // The editor starts from Bank's default template, so its fields are Login's two, with Password
    // flagged.
    List<?> fields = app().getSelectedFields();
    assertEquals(2, fields.size());
    assertEquals("Password", ((Item) fields.get(1)).name);
    assertTrue(((Item) fields.get(1)).flag);
    click(editor, ViewIds.template_button);
    AlertDialog picker = dialog();
    // The picker lists all three templates.
    assertEquals(3, picker.getListView().getAdapter().getCount());
    // Picking Note replaces the fields with no question answered, and the description field shows
    // the template's title.
    shadowOf(picker).clickOnItem(0);
    assertEquals("Note", text(editor, ViewIds.cardDescription));
    assertEquals("Text", ((Item) app().getSelectedFields().get(0)).name);
    click(editor, ViewIds.template_button);
    shadowOf(dialog()).clickOnItem(1);
    // Switching back to Login gives new Item objects, so typing into the card cannot change the
    // template.
    for (int i = 0; i < 2; i++) assertNotSame(login.fields.get(i), app().getSelectedFields().get(i));
    ((EditText) editor.findViewById(ViewIds.cardTitle)).setText("Mail");
    ((EditText) editor.findViewById(ViewIds.cardDescription)).setText("Web mail");
    ((CheckBox) editor.findViewById(ViewIds.favoriteCheck)).setChecked(true);
    field(editor, 0).setText("bob");
    field(editor, 1).setText("s3cret");
    // trackChangesButton saves the card and finishes the editor; the viewer then receives its
    // result.
    click(editor, ViewIds.trackChangesButton);
    returnResult(viewer, editor);
    // Card 1 of Bank is the new one, after Online bank.
    ElementGroup card = savedCard(1);
    assertEquals("Mail", card.name);
    assertEquals("Web mail", card.description);
    assertTrue(card.favorite);
    assertEquals("bob", item(card, 0).data);
    assertEquals("s3cret", item(card, 1).data);
    assertTrue(item(card, 1).flag);
    // The template's Password field still has no data; the typed values went only into the card's
    // copies.
    assertNull(((Item) ((CardTemplate) saved().templates.get(1)).fields.get(1)).data);
  }

  static Activity_DataCardEditor newCard(Activity_DataGroupViewer viewer, String title) {
    Activity_DataCardEditor editor = newCardEditor(viewer);
    ((EditText) editor.findViewById(ViewIds.cardTitle)).setText(title);
    click(editor, ViewIds.trackChangesButton);
    return editor;
  }

  @Test
  public void unregisteredTheTenthCardIsSavedTheEleventhRefusedEditingStaysAllowedAndTheRegisteredBranchSavesIt() {
    // Eight root notes plus Online bank make nine cards, one below the ten that are saved before
    // refusal.
    Activity_DataGroupViewer viewer = vault(8);
    tapRow(viewer, "Bank");
    // The tenth card is saved and counted in the file.
    returnResult(viewer, newCard(viewer, "Tenth"));
    assertEquals(10, saved().getDataCardCount());
    Activity_DataCardEditor refused = newCard(viewer, "Eleventh");
    // The eleventh is refused with a toast and the unregistered screen, and the editor stays open
    // with its input.
    assertEquals(refused.getString(StringIds.unregistered_limit_reached), lastToast());
    showsUnregisteredScreen(refused);
    assertFalse(refused.isFinishing());
    // Backing out asks to discard; the positive answer closes the editor without saving.
    back(refused);
    answer(DialogInterface.BUTTON_POSITIVE);
    // Editing an existing card is still accepted at the limit: the rename of Online bank is saved.
    tapRow(viewer, "Online bank");
    Activity_DataCardViewer cardViewer = next(viewer);
    cardViewer.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemEditCard));
    Activity_DataCardEditor edit = next(cardViewer);
    ((EditText) edit.findViewById(ViewIds.cardTitle)).setText("Savings");
    click(edit, ViewIds.trackChangesButton);
    returnResult(cardViewer, edit);
    assertEquals("Savings", savedCard(0).name);
    // After setShouldExport(true) the same new card is saved, bringing the count to 11.
    app().setShouldExport(true);
    returnResult(viewer, newCard(viewer, "Eleventh"));
    assertEquals(11, saved().getDataCardCount());
  }

  @Test
  public void editingReloadsATemplateAfterItsQuestionSavesEveryFormatAndDiscardAsksFirst() throws IOException {
    // The files are written before the vault is opened so the browsers list them; the attached one
    // has 3000 bytes and the embedded one 100.
    File attached = write("Docs", "contract.txt", 3000);
    File embedded = write("Docs", "key.bin", 100);
    Activity_DataGroupViewer viewer = vault(0);
    Activity_DataCardViewer cardViewer = openCard(viewer, "Bank", "Online bank");
    cardViewer.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemEditCard));
    Activity_DataCardEditor editor = next(cardViewer);
    assertEquals("alice", field(editor, 0).getText().toString());
    click(editor, ViewIds.template_button);
    // The card already has values, so picking Every kind asks first and names the template in
    // brackets; yes reloads its ten fields as copies.
    shadowOf(dialog()).clickOnItem(2);
    assertTrue(shadowOf(dialog()).getMessage().toString().contains("[Every kind]"));
    answer(DialogInterface.BUTTON_POSITIVE);
    CardTemplate every = (CardTemplate) app().getRootContainer().templates.get(2);
    for (int i = 0; i < 10; i++) assertNotSame(every.fields.get(i), app().getSelectedFields().get(i));
    // One value for each of kinds 1 to 8, in field order; kinds 9 and 10 are filled through the
    // file browser.
    String[] values = {"Plain", "Line 1\nLine 2", "42", "pa55", "http://mail.example", "bob@mail.example", "555-0100", "2024-01-31"};
    for (int i = 0; i < values.length; i++) field(editor, i).setText(values[i]);
    // The kind 9 field cannot be typed into; the browser fills it.
    assertFalse(field(editor, 8).isEnabled());
    attach(editor, 8, attached, "Docs");
    // No folders are tapped here: the test expects this browser to show Docs, where the previous
    // pick ended.
    attach(editor, 9, embedded);
    click(editor, ViewIds.trackChangesButton);
    returnResult(cardViewer, editor);
    ElementGroup card = savedCard(0);
    assertEquals(10, card.children.size());
    for (int i = 0; i < values.length; i++) {
      assertEquals(values[i], item(card, i).data);
      // Each saved field keeps its template kind, i + 1.
      assertEquals(i + 1, item(card, i).kind);
    }
    // The attached field keeps the source name as its first part and a stored file name as its
    // second; that file lies in filesDirectory, and its bytes differ from the source.
    assertEquals("contract.txt", item(card, 8).getFirst());
    File stored = new File(PersistentStorage.filesDirectory + item(card, 8).getSecond());
    assertTrue(stored.isFile());
    assertFalse(Arrays.equals(Files.readAllBytes(attached.toPath()), Files.readAllBytes(stored.toPath())));
    // The embedded field stores the file name as data and the file's bytes inside the card itself.
    assertEquals("key.bin", item(card, 9).data);
    assertArrayEquals(Files.readAllBytes(embedded.toPath()), item(card, 9).bytes);

    cardViewer.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemEditCard));
    editor = next(cardViewer);
    ((EditText) editor.findViewById(ViewIds.cardTitle)).setText("Dropped");
    // Backing out after a change asks discardChangesQuestion; no keeps the editor open, and yes
    // finishes it without saving.
    back(editor);
    assertEquals(editor.getString(StringIds.discardChangesQuestion), shadowOf(dialog()).getMessage().toString());
    answer(DialogInterface.BUTTON_NEGATIVE);
    assertFalse(editor.isFinishing());
    back(editor);
    answer(DialogInterface.BUTTON_POSITIVE);
    assertTrue(editor.isFinishing());
    // The saved title is still the earlier one.
    assertEquals("Online bank", savedCard(0).name);
  }

  @Test
  public void viewerMasksUntilTouchedRunsEachFieldActionAndSavesTheFavouriteFlag() {
    Activity_DataGroupViewer groups = vault(0);
    // Timeouts of 5 and 7 become alarms 5000 and 7000 ms after the action, as the fireAlarm checks
    // below require.
    PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("clipboardTimeoutPref", "5")
        .putString("notificationTimeoutPref", "7").commit();
    Activity_DataCardViewer viewer = openCard(groups, "Bank", "Online bank");
    ListView list = (ListView) viewer.findViewById(R.id.cardList);
    // Row 1 is the flagged Password field; it is shown masked, with a visible reveal button.
    View row = list.getAdapter().getView(1, null, list);
    TextView password = (TextView) row.findViewById(ViewIds.rowText);
    assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    View reveal = row.findViewById(ViewIds.revealButton);
    assertEquals(View.VISIBLE, reveal.getVisibility());
    // Holding the reveal button drops the masking, and releasing it brings the masking back.
    reveal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    assertNull(password.getTransformationMethod());
    reveal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

    assertTrue(contextAction(viewer, 0, R.id.contextCopy));
    // The time is read right after the copy; fireAlarm's exact match needs the clock unchanged
    // since the app set the alarm.
    long copied = SystemClock.elapsedRealtime();
    assertEquals("alice", clipboard());
    assertEquals(viewer.getString(R.string.textCopied), lastToast());
    fireAlarm(Receiver_ClipboardAlarm.class, copied + 5000);
    // The alarm clears the clipboard and shows a toast that starts with clipboardClearedMessage.
    assertEquals("", clipboard());
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith(viewer.getString(StringIds.clipboardClearedMessage)));

    contextAction(viewer, 2, R.id.contextOpenLink);
    Intent started = shadowOf(viewer).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    assertEquals(Uri.parse("http://bank.example"), started.getData());
    contextAction(viewer, 3, R.id.contextSendEmail);
    // Send email starts a wrapping intent whose EXTRA_INTENT is the ACTION_SEND, with the address
    // in EXTRA_EMAIL.
    Intent mail = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertArrayEquals(new String[] {"alice@bank.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    contextAction(viewer, 4, R.id.contextCall);
    started = shadowOf(viewer).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, started.getAction());
    // Spaces, brackets and dashes are dropped from the dialled number: "+1 (555) 123-4567" becomes
    // tel:+15551234567.
    assertEquals(Uri.parse("tel:+15551234567"), started.getData());

    // Notifying for row 1 posts a notification whose tap starts Activity_ClipboardHandler, which
    // copies p@ss and finishes at once.
    contextAction(viewer, 1, R.id.contextNotify);
    long notified = SystemClock.elapsedRealtime();
    NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = shadowOf(notifications).getAllNotifications().get(0);
    Intent handler = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(Activity_ClipboardHandler.class.getName(), handler.getComponent().getClassName());
    assertTrue(start(handler).isFinishing());
    assertEquals("p@ss", clipboard());
    assertEquals(viewer.getString(StringIds.clipboardCopiedMessage), lastToast());
    // The second alarm removes the notification.
    fireAlarm(Receiver_NotificationAlarm.class, notified + 7000);
    assertEquals(0, shadowOf(notifications).getAllNotifications().size());

    // Each toggle asks first and is saved on yes; the unfavourite button becomes visible once the
    // card is a favourite.
    tap(viewer, R.id.favoriteButton);
    answer(DialogInterface.BUTTON_POSITIVE);
    assertTrue(savedCard(0).favorite);
    assertEquals(View.VISIBLE, viewer.findViewById(R.id.unfavoriteButton).getVisibility());
    tap(viewer, R.id.unfavoriteButton);
    answer(DialogInterface.BUTTON_POSITIVE);
    assertFalse(savedCard(0).favorite);
  }

  @Test
  public void attachedFilesAreEncryptedIntoTheVaultEmbeddedOnesKeepTheirBytesAndBothSaveOutDecrypted() throws IOException {
    // 20000 bytes is refused for the embedded field but accepted for the attached one; the Out
    // folder gives the folder browser a target.
    File large = write("Docs", "contract.txt", 20000);
    File small = write("Docs", "key.bin", 100);
    File out = new File(app().currentStoragePath() + "Docs/Out");
    out.mkdirs();
    Activity_DataGroupViewer viewer = vault(0);
    tapRow(viewer, "Bank");
    Activity_DataCardEditor editor = newCardEditor(viewer);
    click(editor, ViewIds.template_button);
    shadowOf(dialog()).clickOnItem(2);
    ((EditText) editor.findViewById(ViewIds.cardTitle)).setText("Papers");
    // Field 9 is the embedded field of Every kind; its browser opens at the storage root with the
    // storage bar gone.
    tap(editor, 9 + 1000);
    Activity_FileBrowser browser = next(editor);
    assertEquals(View.GONE, browser.findViewById(ViewIds.storageBar).getVisibility());
    tapFile(browser, "Docs");
    // Inside Docs, the Out folder is listed before contract.txt.
    assertEquals("Docs / ", text(browser, ViewIds.storagePathText));
    ListView files = (ListView) browser.findViewById(ViewIds.fileList);
    assertEquals(out, files.getAdapter().getItem(0));
    assertEquals(large, files.getAdapter().getItem(1));
    tapFile(browser, "contract.txt");
    // contract.txt is too large to embed; no leaves the browser open.
    assertTrue(message().startsWith(browser.getString(StringIds.fileTooLargeMessage)));
    answer(DialogInterface.BUTTON_NEGATIVE);
    String storage = app().currentStoragePath();
    tap(browser, ViewIds.storageBar);
    assertEquals(View.GONE, browser.findViewById(ViewIds.storageBar).getVisibility());
    // Option 1 switches the list to the device root, with as many entries as / has.
    browser.onOptionsItemSelected(new RoboMenuItem(1));
    assertEquals(new File("/").listFiles().length, files.getAdapter().getCount());
    // Walks back down from / through each non-empty segment of the path taken before the
    // storage-bar tap.
    for (String folder : storage.split("/")) if (!folder.isEmpty()) tapFile(browser, folder);
    tapFile(browser, "key.bin");
    // A file small enough to embed gets a confirmation instead.
    assertTrue(message().startsWith(browser.getString(StringIds.confirmFileMessage)));
    answer(DialogInterface.BUTTON_POSITIVE);
    returnResult(editor, browser);
    // The large file goes to the attached field, which accepts it.
    attach(editor, 8, large);
    click(editor, ViewIds.trackChangesButton);
    returnResult(viewer, editor);
    // Saving imports the attachment behind a progress dialog counted in whole KiB: 20000 / 1024 is
    // 19.
    assertEquals(viewer.getString(StringIds.importSucceeded), lastToast());
    assertEquals(20000 / 1024, Activity_DataGroupViewer.progressDialog.getProgress());
    ElementGroup card = savedCard(1);
    assertEquals("contract.txt", item(card, 8).getFirst());
    File stored = new File(PersistentStorage.filesDirectory + item(card, 8).getSecond());
    assertTrue(stored.isFile());
    // The stored copy differs from the source bytes, yet the open-folder action below writes the
    // source bytes back.
    assertFalse(Arrays.equals(Files.readAllBytes(large.toPath()), Files.readAllBytes(stored.toPath())));

    tapRow(viewer, "Papers");
    Activity_DataCardViewer cardViewer = next(viewer);
    cardViewer.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemEditCard));
    editor = next(cardViewer);
    // Saving with no changes keeps the embedded bytes, and the attached field's data equals that
    // of the first save.
    click(editor, ViewIds.trackChangesButton);
    returnResult(cardViewer, editor);
    assertEquals("key.bin", item(savedCard(1), 9).data);
    assertArrayEquals(Files.readAllBytes(small.toPath()), item(savedCard(1), 9).bytes);
    assertEquals(item(card, 8).data, item(savedCard(1), 8).data);

    // For kinds 9 and 10, open-folder starts a folder browser whose done button writes the file
    // there; only the first pass taps Out, and the test expects the second browser to start in
    // Out.
    for (int kind = 9; kind <= 10; kind++) {
      contextAction(cardViewer, rowOf(cardViewer, kind), R.id.contextOpenFolder);
      Activity_FolderBrowser folders = next(cardViewer);
      if (kind == 9) tapFile(folders, "Out");
      click(folders, ViewIds.doneButton);
      returnResult(cardViewer, folders);
    }
    assertEquals(cardViewer.getString(R.string.fileSaved), lastToast());
    // Both files come out equal to their sources, the attached one decrypted.
    assertArrayEquals(Files.readAllBytes(large.toPath()), Files.readAllBytes(new File(out, "contract.txt").toPath()));
    assertArrayEquals(Files.readAllBytes(small.toPath()), Files.readAllBytes(new File(out, "key.bin").toPath()));
  }

  @Test
  public void galleryListsAddsAndDeletesImagesChoosingOneIsRefusedUnregisteredAndInTheRegisteredBranchSetsTheCardImage() throws IOException {
    Activity_DataGroupViewer viewer = vault(0);
    // Images already in imagesDirectory go to the hash and dollar tables by the first character of
    // their names, as the # and $ names here show.
    png(PersistentStorage.imagesDirectory + "#Card.png");
    png(PersistentStorage.imagesDirectory + "$Money.png");
    // A PNG outside the vault, used for the add-image pick.
    File photo = png(app().currentStoragePath() + "photo.png");
    tapRow(viewer, "Bank");
    Activity_DataCardEditor editor = newCardEditor(viewer);
    click(editor, ViewIds.cardImage);
    Activity_CustomImagesGalleryBrowser gallery = next(editor);
    assertEquals(View.GONE, gallery.findViewById(ViewIds.noImagesText).getVisibility());
    assertEquals("#Card.png", cell(gallery, ViewIds.hashImagesTable, 0).getTag());
    assertEquals("$Money.png", cell(gallery, ViewIds.dollarImagesTable, 0).getTag());
    assertEquals(0, ((TableLayout) gallery.findViewById(ViewIds.customImagesTable)).getChildCount());

    gallery.onOptionsItemSelected(new RoboMenuItem(ViewIds.addImageMenuItem));
    Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    // The pick's result comes back as a file Uri, and the gallery copies the image in as
    // Custom#1.png.
    shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    idle();
    assertTrue(new File(PersistentStorage.imagesDirectory + "Custom#1.png").isFile());
    // A long click asks confirmImageDeletion; yes removes the file and its cell.
    assertTrue(cell(gallery, ViewIds.customImagesTable, 0).performLongClick());
    assertEquals(gallery.getString(StringIds.confirmImageDeletion), message());
    answer(DialogInterface.BUTTON_POSITIVE);
    assertFalse(new File(PersistentStorage.imagesDirectory + "Custom#1.png").exists());
    assertEquals(0, ((TableLayout) gallery.findViewById(ViewIds.customImagesTable)).getChildCount());

    // Choosing an image is refused here; after setShouldExport(true) the same click finishes the
    // gallery with the name, which the editor shows as the image tag and saves.
    cell(gallery, ViewIds.dollarImagesTable, 0).performClick();
    showsUnregisteredScreen(gallery);
    assertFalse(gallery.isFinishing());
    app().setShouldExport(true);
    cell(gallery, ViewIds.dollarImagesTable, 0).performClick();
    returnResult(editor, gallery);
    assertEquals("$Money.png", editor.findViewById(ViewIds.cardImage).getTag());
    ((EditText) editor.findViewById(ViewIds.cardTitle)).setText("Cash");
    click(editor, ViewIds.trackChangesButton);
    returnResult(viewer, editor);
    assertEquals("$Money.png", savedCard(1).imageFileName);
  }

  @Test
  public void generatorOptionsShapeThePasswordsTappingOneIsRefusedUnregisteredAndInTheRegisteredBranchFillsTheField() {
    Activity_DataGroupViewer viewer = vault(0);
    tapRow(viewer, "Bank");
    Activity_DataCardEditor editor = newCardEditor(viewer);
    // The button of field 1, Login's Password, starts the generator.
    tap(editor, 1 + 1000);
    Activity_GeneratePassword generator = next(editor);
    // The defaults give twelve letters and digits.
    for (String password : generate(generator)) assertTrue(password, password.matches("[A-Za-z0-9]{12}"));
    // 12 goes down to 11, then up twice to 13.
    click(generator, ViewIds.lengthDecrement);
    click(generator, ViewIds.lengthIncrement);
    click(generator, ViewIds.lengthIncrement);
    assertEquals("13", text(generator, ViewIds.lengthInput));
    ((EditText) generator.findViewById(ViewIds.lengthInput)).setText("");
    // Decrementing an empty length shows 0.
    click(generator, ViewIds.lengthDecrement);
    assertEquals("0", text(generator, ViewIds.lengthInput));
    ((EditText) generator.findViewById(ViewIds.lengthInput)).setText("08");
    // "08" is read as 8, so increment shows 9; "010" likewise gives a length of 10.
    click(generator, ViewIds.lengthIncrement);
    assertEquals("9", text(generator, ViewIds.lengthInput));
    ((EditText) generator.findViewById(ViewIds.lengthInput)).setText("010");
    for (String password : generate(generator)) assertEquals(password, 10, password.length());
    ((EditText) generator.findViewById(ViewIds.lengthInput)).setText("8");
    // With camelCheck off, the case options are hidden and the passwords are digits only.
    check(generator, ViewIds.camelCheck, false);
    assertEquals(View.GONE, generator.findViewById(ViewIds.optionsRadioGroup).getVisibility());
    for (String password : generate(generator)) assertTrue(password, password.matches("[0-9]{8}"));
    check(generator, ViewIds.camelCheck, true);
    check(generator, ViewIds.spacesCheck, false);
    // With spaces off, the upper radio gives eight capitals.
    check(generator, ViewIds.upperCaseRadio, true);
    for (String password : generate(generator)) assertTrue(password, password.matches("[A-Z]{8}"));
    check(generator, ViewIds.lowerCaseRadio, true);
    check(generator, ViewIds.spacesCheck, true);
    // Checking words clears spaces and disables camelCheck, while the lower radio still applies.
    check(generator, ViewIds.wordsCheck, true);
    assertFalse(((CheckBox) generator.findViewById(ViewIds.spacesCheck)).isChecked());
    assertFalse(generator.findViewById(ViewIds.camelCheck).isEnabled());
    for (String password : generate(generator)) assertTrue(password, password.matches("[a-z]{8}"));

    // Taking a password is refused at first; after setShouldExport(true) the tapped label is
    // returned into field 1.
    click(generator, ViewIds.passwordButton1);
    showsUnregisteredScreen(generator);
    assertFalse(generator.isFinishing());
    app().setShouldExport(true);
    String chosen = text(generator, ViewIds.passwordButton2);
    click(generator, ViewIds.passwordButton2);
    returnResult(editor, generator);
    assertEquals(chosen, field(editor, 1).getText().toString());
  }

  @Test
  public void revealAllHoldsForRowsBoundLaterAndAMissingAttachmentIsReportedInsteadOfSaved() {
    Activity_DataGroupViewer groups = vault(0);
    Activity_DataCardViewer viewer = openCard(groups, "Bank", "Online bank");
    // Hiding field actions leaves rows bound afterwards unmasked and their reveal button
    // invisible, as a row built after the menu choice shows.
    viewer.onOptionsItemSelected(new RoboMenuItem(R.id.menuItemHideFieldActions));
    ListView list = (ListView) viewer.findViewById(R.id.cardList);
    View row = list.getAdapter().getView(1, null, list);
    assertNull(((TextView) row.findViewById(ViewIds.rowText)).getTransformationMethod());
    assertEquals(View.INVISIBLE, row.findViewById(ViewIds.revealButton).getVisibility());
    int scan = rowOf(viewer, 9);
    // Scan has no stored file: open folder shows fileNotFound and starts nothing, while file info
    // still lists both parts of its value.
    contextAction(viewer, scan, R.id.contextOpenFolder);
    assertTrue(lastToast().startsWith(viewer.getString(R.string.fileNotFound)));
    assertNull(shadowOf(viewer).getNextStartedActivity());
    contextAction(viewer, scan, R.id.contextFileInfo);
    assertTrue(message().contains(viewer.getString(R.string.labelName) + ": scan.pdf"));
    assertTrue(message().contains(viewer.getString(R.string.labelName) + ": 0a1b2c"));

    Activity_DataCardEditor editor = newCardEditor(groups);
    click(editor, ViewIds.template_button);
    shadowOf(dialog()).clickOnItem(2);
    ((EditText) editor.findViewById(ViewIds.cardTitle)).setText("Keys");
    // A typed embedded path that does not exist still saves, and the card then reports 0 bytes for
    // it.
    field(editor, 9).setText("/missing/key.bin");
    click(editor, ViewIds.trackChangesButton);
    returnResult(groups, editor);
    tapRow(groups, "Keys");
    Activity_DataCardViewer keys = next(groups);
    contextAction(keys, rowOf(keys, 10), R.id.contextFileInfo);
    assertTrue(message().endsWith(": 0 bytes"));
    // After prepareDirectory(..., true) on the storage path, the folder browser lists no entries
    // there.
    CardCrypto.prepareDirectory(new File(app().currentStoragePath()), true);
    contextAction(keys, rowOf(keys, 10), R.id.contextOpenFolder);
    Activity_FolderBrowser folders = next(keys);
    assertEquals(0, ((ListView) folders.findViewById(ViewIds.fileList)).getAdapter().getCount());
  }
}
