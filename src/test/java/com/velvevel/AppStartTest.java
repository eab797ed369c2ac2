/*
 * End-to-end check of the first run: after newVault, the test confirms that the vault's folders
 * and file exist, that the app is at the root, and that the file decrypts with the password. It
 * then reopens the vault from the launcher.
 */
package com.velvevel;

import static com.velvevel.AppDriver.*;
import static org.junit.Assert.*;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  @Test
  public void firstRunSetsAPasswordSavesAnEmptyVaultAndShowsTheRootGroup() {
    Activity_DataGroupViewer viewer = newVault("Secret#1");
    for (String dir : new String[] {"Images", "Files", "Export", "BackupAuto", "BackupManual"})
      assertTrue(dir, new File(PersistentStorage.vaultDirectory + dir).isDirectory());
    assertTrue(new File(PersistentStorage.vaultFile).exists());
    assertTrue(app().isAtRootLevel());
    assertNotNull(VaultStorageTest.open(app(), PersistentStorage.vaultFile, "Secret#1"));
    viewer.finish();
    Activity_DataGroupViewer again = openVault("Secret#1");
    assertNotNull(again);
  }
}
