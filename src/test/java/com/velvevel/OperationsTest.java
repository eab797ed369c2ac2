/*
 * Runs each vault operation the way a user would. A new vault is opened in the group viewer, the
 * other-tools menu leads to the operations screen, and each numbered button there leads to backup,
 * restore, password change, mail, removal, report or export. Helpers add groups and cards through
 * their editors and hand the results back to the viewer, read list titles, and answer the latest
 * alert dialog. Saved files are checked by reopening them with the master password through
 * VaultStorageTest.open. Registered behaviour is switched on with setShouldExport(true); until
 * then report, export and restore open the unregistered screen. A few tests call the document's
 * report and export methods directly on a sample vault.
 */
package com.velvevel;

import static com.velvevel.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import com.dortevo.cards.*;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Operations on the vault, each run from the app's start through the operations screen. */
@RunWith(RobolectricTestRunner.class)
public class OperationsTest {

  /**
   * Master password of every vault these tests create, and the key for reopening its saved files.
   */
  static final String PW = "Secret#1";

  static Activity_SelectOperationOnUserData operations(Activity_DataGroupViewer viewer) {
    shadowOf(viewer).clickMenuItem(R.id.OtherToolsMenuItem);
    return next(viewer);
  }

  /**
   * Creates a group through the new-group editor. Handing the editor's result back to the viewer
   * adds the group, and later tests find it in the saved vault file, so this also leads to a save.
   */
  static void addGroup(Activity_DataGroupViewer viewer, String title) {
    shadowOf(viewer).clickMenuItem(R.id.ToolsNewGroupMenuItem);
    Activity editor = next(viewer);
    ((EditText) editor.findViewById(ViewIds.editGroupTitle)).setText(title);
    click(editor, ViewIds.btnAction);
    returnResult(viewer, editor);
  }

  /**
   * Like addGroup but for a card, whose editor is confirmed through the track-changes button.
   */
  static void addCard(Activity_DataGroupViewer viewer, String title) {
    shadowOf(viewer).clickMenuItem(R.id.ToolsNewCardMenuItem);
    Activity editor = next(viewer);
    ((EditText) editor.findViewById(ViewIds.card_title)).setText(title);
    click(editor, ViewIds.trackChangesButton);
    returnResult(viewer, editor);
  }

  /** Titles of the groups and cards that the viewer's list shows. */
  static List<String> shown(Activity_DataGroupViewer viewer) {
    ListView list = (ListView) viewer.findViewById(R.id.dvDocItemsList);
    List<String> titles = new ArrayList<String>();
    // Each adapter item is a ListItem; only its title is kept, in list order.
    for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(((ListItem) list.getAdapter().getItem(i)).title);
    return titles;
  }

  /**
   * Ticks a check box and idles; the report and export screens keep their action buttons disabled
   * until their box is ticked.
   */
  static void check(Activity activity, int id) {
    ((android.widget.CheckBox) activity.findViewById(id)).setChecked(true);
    idle();
  }

  static String dialogText() {
    return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
  }

  /**
   * Clicks a button on the newest dialog, then idles so that whatever the click posts has run
   * before the next assertion.
   */
  static void answer(int button) {
    ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    idle();
  }

  /** Both entries on the setup screen, handed back to the operations screen. */
  static void enterTwice(Activity_SelectOperationOnUserData ops, String first, String second) {
    // The quinary button starts a password change, which asks for the password on two setup
    // screens in turn.
    click(ops, ViewIds.operationQuinaryButton);
    for (String pw : new String[] {first, second}) {
      Activity setup = next(ops);
      assertTrue(setup instanceof Activity_MasterPasswordSetup);
      submitPassword(setup, pw);
      returnResult(ops, setup);
    }
  }

  static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void manualBackupWritesANumberedBackupOfTheVaultAndSaysSo() {
    Activity_DataGroupViewer viewer = newVault(PW);
    addGroup(viewer, "Bank");
    Activity_SelectOperationOnUserData ops = operations(viewer);
    click(ops, ViewIds.operationQuaternaryButton);
    // Two clicks make two backups on the same day, which must get distinct numbers.
    click(ops, ViewIds.operationQuaternaryButton);
    assertEquals(ops.getString(StringIds.manualBackupCreatedMessage), lastToast());
    // Backup names carry today's date and a number counted from #1 within the day, so the two
    // clicks give #1 and #2.
    String name = PersistentStorage.backupManualDirectory + "SecureVaultBackup-" + CardCrypto.formatCurrentTime("yyyy-MM-dd");
    assertTrue(new File(name + "-#1.bak").exists());
    // The second backup decrypts with the vault's password and holds the group added before it.
    CardDocument backup = VaultStorageTest.open(app(), name + "-#2.bak", PW);
    assertEquals("Bank", ((DataGroup) backup.rootGroup.groups.get(0)).title);
  }

  static ListView backups(Activity_RestoreFromBackup restore) {
    return (ListView) restore.findViewById(ViewIds.itemList);
  }

  static String backupPath(Activity_RestoreFromBackup restore, int row) {
    // A row's label is the backup file's full path, so its directory shows whether the backup is
    // manual or automatic.
    return ((BackupEntry) backups(restore).getAdapter().getItem(row)).label;
  }

  /** Taps a backup; registered, answers its question and enters the password on the setup screen. */
  static void restore(Activity_RestoreFromBackup restore, int row, String password) {
    backups(restore).performItemClick(null, row, 0);
    // When registered, a tap first asks a question naming the backup's date; Yes leads to the
    // setup screen for its password.
    assertTrue(dialogText().contains(CardCrypto.formatCurrentTime("yyyy-MM-dd")));
    answer(AlertDialog.BUTTON_POSITIVE);
    Activity setup = next(restore);
    submitPassword(setup, password);
    returnResult(restore, setup);
  }

  @Test
  public void restoreListsTheManualAndAutomaticBackupsNewestFirst() {
    Activity_DataGroupViewer viewer = newVault(PW);
    addGroup(viewer, "Bank");
    Activity_SelectOperationOnUserData ops = operations(viewer);
    click(ops, ViewIds.operationQuaternaryButton);
    click(ops, ViewIds.operationSenaryButton);
    Activity_RestoreFromBackup restore = next(ops);
    assertEquals(View.GONE, restore.findViewById(ViewIds.noBackupsText).getVisibility());
    // One manual and one automatic backup are listed: the manual one first, and the automatic row
    // is disabled.
    assertEquals(2, backups(restore).getAdapter().getCount());
    assertTrue(backupPath(restore, 0).startsWith(PersistentStorage.backupManualDirectory));
    assertTrue(backupPath(restore, 1).startsWith(PersistentStorage.backupAutoDirectory));
    assertFalse(((BackupEntry) backups(restore).getAdapter().getItem(1)).enabled);
  }

  @Test
  public void restoreOpensTheUnregisteredScreenAndRegisteredRefusesAWrongPasswordThenReplacesSavesAndShowsTheBackup() {
    Activity_DataGroupViewer viewer = newVault(PW);
    addGroup(viewer, "Bank");
    Activity_SelectOperationOnUserData ops = operations(viewer);
    click(ops, ViewIds.operationQuaternaryButton);
    // The backup holds only Bank; Shop is added after it, so a restore must drop Shop.
    ops.finish();
    addGroup(viewer, "Shop");
    ops = operations(viewer);
    click(ops, ViewIds.operationSenaryButton);
    Activity_RestoreFromBackup restore = next(ops);
    backups(restore).performItemClick(null, 0, 0);
    // When unregistered, a tap opens the unregistered screen and asks nothing.
    assertTrue(next(restore) instanceof Activity_UnregisteredVersion);
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    app().setShouldExport(true);
    // A wrong password keeps the screen open and changes nothing: both the vault in memory and the
    // saved file still hold two groups.
    restore(restore, 0, "Wrong#1");
    assertEquals(restore.getString(StringIds.wrongMasterPassword), lastToast());
    assertFalse(restore.isFinishing());
    assertEquals(2, app().getRootContainer().rootGroup.groups.size());
    assertEquals(2, VaultStorageTest.open(app(), PersistentStorage.vaultFile, PW).rootGroup.groups.size());
    restore(restore, 0, PW);
    assertEquals(restore.getString(StringIds.backupRestored), lastToast());
    assertTrue(restore.isFinishing());
    // The right password replaces the vault and saves it, so the file now holds Bank alone.
    CardDocument saved = VaultStorageTest.open(app(), PersistentStorage.vaultFile, PW);
    assertEquals(1, saved.rootGroup.groups.size());
    assertEquals("Bank", ((DataGroup) saved.rootGroup.groups.get(0)).title);
    ops.finish();
    // Calling onResume makes the viewer reload its list after the restore.
    viewer.onResume();
    assertTrue(shown(viewer).contains("Bank"));
    assertFalse(shown(viewer).contains("Shop"));
  }

  @Test
  public void aBackupIsDeletedOnlyAfterItsQuestionAndWithNoneLeftTheNoBackupsTextShows() {
    Activity_DataGroupViewer viewer = newVault(PW);
    Activity_SelectOperationOnUserData ops = operations(viewer);
    click(ops, ViewIds.operationSenaryButton);
    // A new vault has no backups yet, so the no-backups text shows.
    assertEquals(View.VISIBLE, next(ops).findViewById(ViewIds.noBackupsText).getVisibility());
    click(ops, ViewIds.operationQuaternaryButton);
    click(ops, ViewIds.operationSenaryButton);
    final Activity_RestoreFromBackup restore = next(ops);
    File backup = new File(backupPath(restore, 0));
    // Item id 2 is the context entry that deletes a backup. RoboMenuItem carries no menu info, so
    // the override supplies row 0.
    RoboMenuItem delete = new RoboMenuItem(2) {
      @Override
      public ContextMenu.ContextMenuInfo getMenuInfo() {
        return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
      }
    };
    restore.onContextItemSelected(delete);
    // No keeps the file; the question is then asked again, and Yes deletes it.
    answer(AlertDialog.BUTTON_NEGATIVE);
    assertTrue(backup.exists());
    restore.onContextItemSelected(delete);
    assertTrue(dialogText().startsWith(restore.getString(StringIds.confirmDeleteBackup)));
    answer(AlertDialog.BUTTON_POSITIVE);
    assertFalse(backup.exists());
    // With the list now empty, the no-backups text shows again.
    assertEquals(0, backups(restore).getAdapter().getCount());
    assertEquals(View.VISIBLE, restore.findViewById(ViewIds.noBackupsText).getVisibility());
  }

  @Test
  public void changeMasterPasswordRefusesAMismatchThenShowsStrengthAndThePasswordAndTheVaultOpensOnlyWithIt() {
    Activity_DataGroupViewer viewer = newVault(PW);
    addGroup(viewer, "Bank");
    Activity_SelectOperationOnUserData ops = operations(viewer);
    enterTwice(ops, "New#Pass2", "New#Pass3");
    // Mismatched entries give a toast and open no dialog.
    assertEquals(ops.getString(StringIds.passwordsDoNotMatch), lastToast());
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    enterTwice(ops, "New#Pass2", "New#Pass2");
    char[] entered = "New#Pass2".toCharArray();
    // CardCrypto.passwordStrength picks the level label from the array, and the combinations line
    // shows the search space as a rounded power of ten: a search space of 2.0e15 has log10 15.3,
    // so it shows 15.
    assertTrue(dialogText().contains(ops.getResources().getStringArray(ArrayResIds.passwordStrengthLevels)[CardCrypto.passwordStrength(entered, true)]));
    assertTrue(dialogText().contains(String.format(ops.getString(StringIds.combinationsFormat), Math.round(Math.log10(CardCrypto.searchSpace(entered, true))))));
    answer(AlertDialog.BUTTON_POSITIVE);
    // After Yes on the strength dialog, a second dialog shows the password itself, and Yes there
    // applies it.
    assertTrue(dialogText().contains("New#Pass2"));
    answer(AlertDialog.BUTTON_POSITIVE);
    assertEquals(ops.getString(StringIds.masterPasswordChanged), lastToast());
    ops.finish();
    viewer.finish();
    // Relaunching shows the change was saved: the old password is refused, and the new one opens
    // the vault with its group.
    Activity_Main main = launchToMain();
    Activity input = next(main);
    submitPassword(input, PW);
    returnResult(main, input);
    assertEquals(main.getString(StringIds.wrongMasterPassword), lastToast());
    input = next(main);
    submitPassword(input, "New#Pass2");
    returnResult(main, input);
    assertTrue(shown((Activity_DataGroupViewer) next(main)).contains("Bank"));
  }

  @Test
  public void aPasswordChangeThatCannotBeSavedKeepsTheOldPasswordForLaterSaves() {
    Activity_DataGroupViewer viewer = newVault(PW);
    Activity_SelectOperationOnUserData ops = operations(viewer);
    // A directory at the temp file's path makes the save fail, so the new password cannot be
    // written.
    File blocker = new File(PersistentStorage.vaultTempFile);
    blocker.mkdir();
    enterTwice(ops, "New#Pass2", "New#Pass2");
    answer(AlertDialog.BUTTON_POSITIVE);
    answer(AlertDialog.BUTTON_POSITIVE);
    assertTrue(lastToast().startsWith("Error saving primary meta container!"));
    // Once the directory is gone, the next save, made by addGroup, writes a file that still opens
    // with the old password.
    blocker.delete();
    ops.finish();
    addGroup(viewer, "Bank");
    assertEquals("Bank", ((DataGroup) VaultStorageTest.open(app(), PersistentStorage.vaultFile, PW).rootGroup.groups.get(0)).title);
  }

  @Test
  public void emailHandsTheChooserTheVaultFileAndTheSetAddressOrSaysThereIsNoEmailApp() {
    Activity_DataGroupViewer viewer = newVault(PW);
    shadowOf(viewer).clickMenuItem(R.id.PreferencesMenuItem);
    Activity_Preferences preferences = next(viewer);
    ((android.preference.EditTextPreference) preferences.findPreference("destinationEmailPref")).setText("me@example.com");
    preferences.finish();
    Activity_SelectOperationOnUserData ops = operations(viewer);
    click(ops, ViewIds.operationTertiaryButton);
    Intent chooser = shadowOf(ops).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser wraps an ACTION_SEND intent that carries the address and the vault file as its
    // stream.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertArrayEquals(new String[] {"me@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    File attached = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    assertEquals(new File(PersistentStorage.vaultFile), attached);
    assertTrue(attached.exists());
    // checkActivities(true) makes Robolectric's startActivity throw when no activity resolves the
    // intent, and the app reports that with a toast.
    shadowOf(app()).checkActivities(true);
    click(ops, ViewIds.operationTertiaryButton);
    assertEquals(ops.getString(StringIds.noEmailClient), lastToast());
  }

  @Test
  public void removePasswordsAfterTwoQuestionsDeletesTheVaultFilesAndStartsOverWithANewVault() {
    Activity_DataGroupViewer viewer = newVault(PW);
    addGroup(viewer, "Bank");
    Activity_SelectOperationOnUserData ops = operations(viewer);
    // Removal asks twice. After the first Yes the vault file still exists; only the second Yes
    // deletes both the vault file and the internal one.
    click(ops, ViewIds.operationSeptenaryButton);
    answer(AlertDialog.BUTTON_POSITIVE);
    assertTrue(new File(PersistentStorage.vaultFile).exists());
    answer(AlertDialog.BUTTON_POSITIVE);
    assertFalse(new File(PersistentStorage.vaultFile).exists());
    assertFalse(new File(PersistentStorage.internalVaultFile).exists());
    // Main starts with RequestCode 149 in its extras; with no vault left it opens the setup
    // screen, and the new password gives an empty vault.
    assertEquals(149, shadowOf(ops).peekNextStartedActivity().getIntExtra("RequestCode", 0));
    Activity_Main main = next(ops);
    Activity setup = next(main);
    assertTrue(setup instanceof Activity_MasterPasswordSetup);
    submitPassword(setup, "Other#2");
    returnResult(main, setup);
    assertFalse(shown((Activity_DataGroupViewer) next(main)).contains("Bank"));
    assertEquals(0, VaultStorageTest.open(app(), PersistentStorage.vaultFile, "Other#2").rootGroup.groups.size());
  }

  @Test
  public void whileLockedRemovePasswordsAsksNothingAndSaysSo() {
    Activity_SelectOperationOnUserData ops = operations(newVault(PW));
    // While the vault is locked, removal stops at a toast before asking any question.
    app().setLocked(true);
    click(ops, ViewIds.operationSeptenaryButton);
    assertEquals(ops.getString(StringIds.vaultIsLocked), lastToast());
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void htmlReportOpensTheUnregisteredScreenAndRegisteredCreatesViewsAndDeletesIt() throws Exception {
    Activity_DataGroupViewer viewer = newVault(PW);
    addGroup(viewer, "Bank");
    addCard(viewer, "Mail");
    Activity_SelectOperationOnUserData ops = operations(viewer);
    click(ops, ViewIds.operationPrimaryButton);
    Activity_PrepareForPrint print = next(ops);
    // These are the create, view and delete buttons of the print screen; create starts disabled
    // until the option box is ticked.
    int[] buttons = {ViewIds.printActionButton, ViewIds.printTertiaryButton, ViewIds.printSecondaryButton};
    assertFalse(print.findViewById(buttons[0]).isEnabled());
    check(print, ViewIds.printOptionCheckBox);
    // When unregistered, every button opens the unregistered screen, and no report file is
    // written.
    for (int button : buttons) {
      click(print, button);
      assertTrue(next(print) instanceof Activity_UnregisteredVersion);
    }
    assertFalse(new File(PersistentStorage.reportFile).exists());
    app().setShouldExport(true);
    click(print, ViewIds.printActionButton);
    assertEquals(print.getString(StringIds.reportCreated), lastToast());
    String report = read(new File(PersistentStorage.reportFile));
    assertTrue(report.contains("Bank"));
    assertTrue(report.contains("Mail"));
    click(print, ViewIds.printTertiaryButton);
    Activity_WebViewer web = next(print);
    // The viewer receives the report through loadDataWithBaseURL, and the data matches the file's
    // text exactly.
    assertEquals(report, shadowOf((WebView) web.findViewById(ViewIds.webView)).getLastLoadDataWithBaseURL().data);
    click(print, ViewIds.printSecondaryButton);
    assertEquals(print.getString(StringIds.reportDeleted), lastToast());
    assertFalse(new File(PersistentStorage.reportFile).exists());
    // Viewing after the report is deleted finds no file and says so.
    click(print, ViewIds.printTertiaryButton);
    assertEquals(print.getString(StringIds.reportNotFound), lastToast());
  }

  @Test
  public void reportHoldsEveryGroupCardAndFieldWithItsFormat() throws Exception {
    File file = new File(app().getFilesDir(), "Report.html");
    String[] formats = app().getResources().getStringArray(ArrayResIds.reportFieldTypes);
    // writeHtmlReport takes four heading labels and the array of field format names, and must
    // return true.
    assertTrue(VaultStorageTest.sampleVault().writeHtmlReport(file.getPath(), new String[] {"T", "G", "E", "F"}, formats));
    String report = read(file);
    // The texts cover the sample vault's groups, cards and field values, plus three format names
    // taken from the array.
    for (String text : new String[] {"Bank", "Money", "Online bank", "Main account", "alice", "p@ss", "key.bin", "Note",
        formats[0], formats[3], formats[9]})
      assertTrue(text, report.contains(text));
    // No missing value may appear as the word null.
    assertFalse(report.contains("null"));
  }

  @Test
  public void exportOpensTheUnregisteredScreenAndRegisteredWritesAFolderPerGroupAndAFilePerCard() throws Exception {
    Activity_DataGroupViewer viewer = newVault(PW);
    addGroup(viewer, "Bank");
    addCard(viewer, "Mail");
    Activity_SelectOperationOnUserData ops = operations(viewer);
    click(ops, ViewIds.operationSecondaryButton);
    Activity_ExportToFiles export = next(ops);
    // Export stays disabled until the overwrite box is ticked.
    assertFalse(export.findViewById(ViewIds.btnExport).isEnabled());
    check(export, ViewIds.cbxOverwrite);
    click(export, ViewIds.btnExport);
    assertTrue(next(export) instanceof Activity_UnregisteredVersion);
    // When unregistered, nothing is written and the export directory stays empty.
    assertEquals(0, new File(PersistentStorage.exportDirectory).list().length);
    app().setShouldExport(true);
    click(export, ViewIds.btnExport);
    assertEquals(export.getString(StringIds.exportSucceeded), lastToast());
    // Names go through CardCrypto.toFileName: a group becomes a directory, and a card becomes a
    // .csv file.
    assertTrue(new File(PersistentStorage.exportDirectory + CardCrypto.toFileName("Bank")).isDirectory());
    assertTrue(new File(PersistentStorage.exportDirectory + CardCrypto.toFileName("Mail") + ".csv").isFile());
  }

  @Test
  public void exportWritesEachCardAsRowsOfItsFieldsAndReplacesWhatWasThere() throws Exception {
    File dir = new File(app().getFilesDir(), "Export");
    File stale = new File(dir, "old.csv");
    dir.mkdirs();
    stale.createNewFile();
    // The directory already holds old.csv, and export removes it, so an export replaces what was
    // there.
    assertTrue(VaultStorageTest.sampleVault().exportToFiles(dir.getPath() + File.separator, new String[] {"G", "C", "F", "V"}, dir.getPath()));
    assertFalse(stale.exists());
    File card = new File(dir, CardCrypto.toFileName("Bank") + File.separator + CardCrypto.toFileName("Online bank") + ".csv");
    // Card files are UTF-16LE. The first line holds the four heading labels, each followed by a
    // semicolon. Then comes one line per field, giving name, value, format and visibility, as in
    // User;alice;STR;SHOW;. The password field has an empty format column and HIDE.
    String csv = new String(Files.readAllBytes(card.toPath()), StandardCharsets.UTF_16LE);
    assertTrue(csv, csv.startsWith("G;C;F;V;\nUser;alice;STR;SHOW;\nPassword;p@ss;;HIDE;\nKey file;key.bin;"));
    assertTrue(new File(dir, CardCrypto.toFileName("Note") + ".csv").isFile());
  }

  @Test
  public void exportWritesAFieldThatHasNoFormat() throws Exception {
    CardDocument doc = VaultStorageTest.sampleVault();
    ((ElementGroup) doc.rootGroup.items.get(0)).children.add(VaultStorageTest.field("Plain", (byte) 0, false, "text"));
    File dir = new File(app().getFilesDir(), "Export");
    assertTrue(doc.exportToFiles(dir.getPath() + File.separator, new String[] {"G"}, dir.getPath()));
    String csv = new String(Files.readAllBytes(new File(dir, CardCrypto.toFileName("Note") + ".csv").toPath()), StandardCharsets.UTF_16LE);
    // A field with no format gets an empty format column, and its false flag gives SHOW.
    assertTrue(csv, csv.contains("Plain;text;;SHOW;"));
  }

  @Test
  public void unregisteredScreenShowsItsTextAndItsButtonOpensTheMarketListingOrSaysThereIsNoMarket() {
    Activity_SelectOperationOnUserData ops = operations(newVault(PW));
    // Export while unregistered is the quickest way to reach the unregistered screen.
    click(ops, ViewIds.operationSecondaryButton);
    Activity_ExportToFiles export = next(ops);
    check(export, ViewIds.cbxOverwrite);
    click(export, ViewIds.btnExport);
    Activity_UnregisteredVersion screen = next(export);
    assertTrue(screen.findViewById(ViewIds.marketButton).isShown());
    assertFalse(text(screen, ViewIds.marketButton).isEmpty());
    click(screen, ViewIds.marketButton);
    // The button opens a view intent with the market scheme. Once unresolved intents fail, the
    // same click shows a toast instead.
    Intent market = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, market.getAction());
    assertEquals("market", market.getData().getScheme());
    shadowOf(app()).checkActivities(true);
    click(screen, ViewIds.marketButton);
    assertEquals(screen.getString(StringIds.marketNotFound), lastToast());
  }
}
