/*
 * Exercises PersistentStorage's save, open and backup paths against real files. setUp gives every
 * test an unlocked vault with the key Secret#1 holding sampleVault, backup folders that exist and
 * no vault file, and the tests call saveVault or createBackup with a plain activity that shows the
 * toasts. open reads a file back by the same steps the app takes, so a test can check what reached
 * the disk, and lastToast reads the message each call showed. UnlockTest also uses sampleVault and
 * open to seed and check vaults.
 */
package com.velvevel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.TextView;
import com.dortevo.cards.*;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Saving, opening and backing up the vault through PersistentStorage, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class VaultStorageTest {

  /**
   * The application Robolectric created; it must be PersistentStorage for the cast to work.
   */
  private PersistentStorage app;
  private Activity activity;

  @Before
  public void setUp() {
    app = (PersistentStorage) RuntimeEnvironment.getApplication();
    // Paths are set before the static path fields below are read.
    app.initPaths();
    for (String dir : new String[] {PersistentStorage.backupAutoDirectory, PersistentStorage.backupManualDirectory}) {
      CardCrypto.prepareDirectory(new File(dir), true);
      // mkdirs after prepareDirectory makes sure both backup folders exist before a test saves
      // into them or lists them.
      new File(dir).mkdirs();
    }
    // No vault file at the start, so lockedVaultSavesNothingAndSaysSo can check that none appears
    // and the first save finds no earlier vault.
    new File(PersistentStorage.vaultFile).delete();
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Unlocked, with a known key and the sample container, so saveVault writes real data.
    app.setLocked(false);
    app.getVaultKeys().set("Secret#1".toCharArray());
    app.setRootContainer(sampleVault());
  }

  static CardDocument sampleVault() {
    // Tests read this by index: Bank is the root's first group and Note its first card, and in
    // Online bank children 1 and 2 are the masked password and the kind 10 field. Reordering the
    // adds breaks those asserts here and in UnlockTest.
    CardDocument doc = new CardDocument();
    CardTemplate template = new CardTemplate();
    template.title = "Login";
    template.description = "Web login";
    template.imageFileName = "#Card.png";
    template.fields.add(field("User", (byte) 1, false, ""));
    doc.templates.add(template);
    DataGroup bank = new DataGroup();
    bank.title = "Bank";
    bank.description = "Money";
    bank.imageFileName = "#Folder.png";
    bank.defaultTemplate = "Login";
    doc.rootGroup.groups.add(bank);
    ElementGroup card = new ElementGroup();
    card.name = "Online bank";
    card.description = "Main account";
    card.imageFileName = "#Card.png";
    card.favorite = true;
    card.children.add(field("User", (byte) 1, false, "alice"));
    card.children.add(field("Password", (byte) 4, true, "p@ss"));
    Item blob = field("Key file", (byte) 10, false, "key.bin");
    // The kind 10 field carries bytes besides its data text, and
    // aKindTenFieldWithoutBytesIsSavedEmpty clears them.
    blob.bytes = new byte[] {1, 2, 3};
    card.children.add(blob);
    bank.items.add(card);
    ElementGroup rootCard = new ElementGroup();
    rootCard.name = "Note";
    rootCard.description = "";
    // Empty description and image cover a card with no text in those fields.
    rootCard.imageFileName = "";
    doc.rootGroup.items.add(rootCard);
    return doc;
  }

  static Item field(String name, byte kind, boolean masked, String value) {
    Item item = new Item();
    item.name = name;
    item.kind = kind;
    item.flag = masked;
    item.data = value;
    return item;
  }

  /** The chain Activity_RestoreFromBackup and Activity_Main use; null when the password is refused. */
  static CardDocument open(PersistentStorage app, String path, String password) {
    // Null is required before the container, key bits and options below are read, so those values
    // come from this path.
    assertNull(app.loadKeyData(path));
    byte[] data = CardCrypto.decrypt(app.getEncryptedContainer(), password.toCharArray(), app.getCypherKeyBits());
    // A refused password gives null data, which open returns as null.
    if (data == null) return null;
    // Randomization, then compression, are reversed in that order when their options are on.
    if (app.isRandomizationOn()) data = CardCrypto.randomize(data, password.toCharArray());
    if (app.isCompressionOn()) data = CardCrypto.decompress(data);
    CardDocument doc = new CardDocument();
    // A null from parse is taken as success and the filled document is returned; anything else
    // gives null.
    return doc.parse(data) == null ? doc : null;
  }

  static String lastToast() {
    // Toasts here use a custom view, so the text comes from its toast_info_text view.
    return ((TextView) ShadowToast.getLatestToast().getView().findViewById(ViewIds.toast_info_text)).getText().toString();
  }

  @Test
  public void saveWritesBothCopiesAndOpensAgainUnderEveryKeyLengthAndOption() {
    // 3 key lengths by 2 option states is 6 saves. Compression and randomization are set opposite,
    // so each save has exactly one of them on.
    for (String bits : new String[] {"128", "192", "256"}) {
      for (boolean flag : new boolean[] {true, false}) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("cypherKeyLengthPref", bits)
            .putBoolean("useCompressionPref", flag).putBoolean("useRandomizationPref", !flag).commit();
        assertTrue(app.saveVault(activity));
        assertEquals(activity.getString(StringIds.vaultSavedMessage), lastToast());
        // Both copies are written: vaultFile, opened below, and the internal copy, which must
        // exist and refuse a wrong password.
        assertTrue(new File(PersistentStorage.internalVaultFile).exists());
        CardDocument doc = open(app, PersistentStorage.vaultFile, "Secret#1");
        // These are read after open, so they come from the file; 256 written in the third round
        // reads back as 256.
        assertEquals(Integer.parseInt(bits), app.getCypherKeyBits());
        assertEquals(flag, app.isCompressionOn());
        assertEquals(!flag, app.isRandomizationOn());
        DataGroup bank = (DataGroup) doc.rootGroup.groups.get(0);
        assertEquals("Bank", bank.title);
        assertEquals("Login", bank.defaultTemplate);
        ElementGroup card = (ElementGroup) bank.items.get(0);
        assertEquals("Online bank", card.name);
        assertEquals("Main account", card.description);
        assertTrue(card.favorite);
        Item password = (Item) card.children.get(1);
        assertEquals("p@ss", password.data);
        assertTrue(password.flag);
        assertEquals(4, password.kind);
        assertArrayEquals(new byte[] {1, 2, 3}, ((Item) card.children.get(2)).bytes);
        assertEquals("Note", ((ElementGroup) doc.rootGroup.items.get(0)).name);
        assertEquals("Login", ((CardTemplate) doc.templates.get(0)).title);
        assertEquals("User", ((Item) ((CardTemplate) doc.templates.get(0)).fields.get(0)).name);
        // A different password must be refused on both files.
        assertNull(open(app, PersistentStorage.vaultFile, "Secret#2"));
        assertNull(open(app, PersistentStorage.internalVaultFile, "wrong"));
      }
    }
  }

  @Test
  public void aKindTenFieldWithoutBytesIsSavedEmpty() {
    ((Item) ((ElementGroup) ((DataGroup) app.getRootContainer().rootGroup.groups.get(0)).items.get(0)).children.get(2)).bytes = null;
    assertTrue(app.saveVault(activity));
    CardDocument doc = open(app, PersistentStorage.vaultFile, "Secret#1");
    assertEquals(0, ((Item) ((ElementGroup) ((DataGroup) doc.rootGroup.groups.get(0)).items.get(0)).children.get(2)).bytes.length);
  }

  @Test
  public void lockedVaultSavesNothingAndSaysSo() {
    // While locked, saveVault and createBackup still return true but write nothing, and the save
    // shows savingDisabledMessage.
    app.setLocked(true);
    assertTrue(app.saveVault(activity));
    assertFalse(new File(PersistentStorage.vaultFile).exists());
    assertEquals(activity.getString(StringIds.savingDisabledMessage), lastToast());
    assertTrue(app.createBackup(activity));
    assertEquals(0, new File(PersistentStorage.backupManualDirectory).list().length);
  }

  @Test
  public void dailyBackupMovesTheOldVaultAndPrunesToTheHistoryDepth() throws Exception {
    // A depth of 2, with two dated files already in the auto folder.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("backupHistoryDepthPref", "2").commit();
    File auto = new File(PersistentStorage.backupAutoDirectory);
    new File(auto, "SecureVaultBackup-2001-01-01.bak").createNewFile();
    new File(auto, "SecureVaultBackup-2001-01-02.bak").createNewFile();
    assertTrue(app.saveVault(activity));
    // After the first save, with no earlier vault file, only the newer old file remains and the
    // 2001-01-01 one is gone.
    assertArrayEquals(new String[] {"SecureVaultBackup-2001-01-02.bak"}, auto.list());
    // The second save finds the vault the first wrote, so today's dated backup appears beside
    // 2001-01-02, making 2.
    assertTrue(app.saveVault(activity));
    String today = CardCrypto.formatCurrentTime("yyyy-MM-dd");
    assertTrue(new File(auto, "SecureVaultBackup-" + today + ".bak").exists());
    assertEquals(2, auto.list().length);
    // The dated backup opens under the same password.
    assertNotNull(open(app, PersistentStorage.backupAutoDirectory + "SecureVaultBackup-" + today + ".bak", "Secret#1"));
  }

  @Test
  public void manualBackupsAreNumberedAndOpenWithThePassword() {
    // Two backups on one day: the second is named with -#2, and VaultBackup.backupFilePath names
    // the last file written.
    assertTrue(app.createBackup(activity));
    assertTrue(app.createBackup(activity));
    assertEquals(activity.getString(StringIds.manualBackupCreatedMessage), lastToast());
    String second = PersistentStorage.backupManualDirectory + "SecureVaultBackup-" + CardCrypto.formatCurrentTime("yyyy-MM-dd") + "-#2.bak";
    assertEquals(second, VaultBackup.backupFilePath);
    assertEquals("Online bank", ((ElementGroup) ((DataGroup) open(app, second, "Secret#1").rootGroup.groups.get(0)).items.get(0)).name);
  }
}
