/*
 * Unit tests for the vault file format and the CardCrypto helpers, built around the small stream
 * that stream(version) writes in memory. That stream holds a header, then a contents section with
 * empty CardTemplates and Cards groups and a Properties group with one string, then the closing.
 * CardDocument.parse returns null when it accepts the bytes and a message string when it refuses
 * them, so each test checks for null or for one exact message.
 */
package com.dortevo.cards;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The tagged stream's framing and checksum, the reader's version rules, the strength rules, the password generator and saving. */
public class VaultFormatTest {

  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Every writer call returns a success flag; asserting each one stops the test at the failing
   * write instead of leaving it to show up later as a parse error.
   */
  private static byte[] stream(int version) {
    TaggedStream out = new TaggedStream();
    assertTrue(out.openByteArrayOutput());
    assertTrue(out.writeFileHeader(version));
    assertTrue(out.writeContentsStart());
    assertTrue(out.writeGroupStart("CardTemplates") && out.writeGroupEndMarker());
    assertTrue(out.writeGroupStart("Cards") && out.writeGroupEndMarker());
    assertTrue(out.writeGroupStart("Properties") && out.writeStringElement("InternalPassword", "x") && out.writeGroupEndMarker());
    assertTrue(out.writeGroupEnd());
    assertTrue(out.closeByteArrayOutput());
    return out.getByteArray();
  }

  @Test
  public void framingHeaderFooterAndChecksumAreChecked() {
    byte[] data = stream(6);
    assertArrayEquals(new byte[] {'c', 'o', 'n', '#'}, java.util.Arrays.copyOf(data, 4));
    assertArrayEquals(new byte[] {'#', 'c', 'o', 'n'}, java.util.Arrays.copyOfRange(data, data.length - 4, data.length));
    assertNull(new CardDocument().parse(data));

    byte[] corrupt = data.clone();
    // Flips the low bit of the second byte before the four-byte footer, so header and footer stay
    // intact and the checksum check is what refuses the stream.
    corrupt[data.length - 6] ^= 1;
    assertEquals("CRC32 mismatch", new CardDocument().parse(corrupt));
    byte[] noHeader = data.clone();
    noHeader[0] = 'x';
    // A damaged header only has to be refused with some message; its text is not pinned.
    assertNotNull(new CardDocument().parse(noHeader));
  }

  @Test
  public void readerAcceptsOlderVersionsAndRefusesNewerOnes() {
    // Version 3 parses cleanly, as version 6 does above, while 7 is refused.
    assertNull(new CardDocument().parse(stream(3)));
    assertEquals("File version mismatch", new CardDocument().parse(stream(7)));
  }

  @Test
  public void searchSpaceCountsTheCharacterClassesUsed() {
    // Digits alone give 10 symbols a place, so four of them give 10^4 = 10000; both letter cases
    // plus a digit give 62^3 = 238328.
    assertEquals(Math.pow(10, 4), CardCrypto.searchSpace("1234".toCharArray(), true), 0);
    assertEquals(Math.pow(62, 3), CardCrypto.searchSpace("aB1".toCharArray(), true), 0);
    assertEquals(Math.pow(16, 2), CardCrypto.searchSpace("#!".toCharArray(), true), 0);
    assertEquals(Math.pow(100, 2), CardCrypto.searchSpace("#!".toCharArray(), false), 0);
    byte strength = CardCrypto.passwordStrength("Secret#1".toCharArray(), true);
    assertTrue(strength >= 0 && strength <= 3);
  }

  @Test
  public void generatorsMadeOneAfterAnotherGiveDifferentPasswords() {
    java.util.Set<String> passwords = new java.util.HashSet<String>();
    for (int i = 0; i < 20; i++) passwords.add(CardCrypto.generateRandomPassword(CardCrypto.newGenerator(), 12, true, true, false));
    assertEquals(20, passwords.size());
  }

  @Test
  public void aSaveThatKeepsNoAutomaticBackupsStillWritesTheVault() throws Exception {
    String dir = folder.getRoot().getPath() + java.io.File.separator;
    assertNull(VaultBackup.writeVault(128, true, true, dir + "vault.dat", dir + "vault.tmp", dir, 0, new CardDocument(), "pw".toCharArray(), new byte[1]));
    assertTrue(new java.io.File(dir + "vault.dat").exists());
  }

  @Test
  public void attachmentNamesAreHexOfTheHash() {
    assertTrue(CardCrypto.hashWithTime("file.txt").matches("[0-9a-f]{40}"));
  }
}
