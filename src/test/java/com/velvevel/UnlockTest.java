/*
 * Drives the app end to end under Robolectric: a vault is saved under a known password, the
 * launcher is started, and each test works the password screen it opens (paged keyboards, graphic
 * key, PIN pad, system keyboard or setup) before checking that the group viewer shows the sample
 * data. The static helpers find keys, rows and list titles on the live screens. The tests move
 * between screens by calling click, returnResult and next from AppDriver, in that order. Later
 * tests pause and resume activity controllers and move the last save date back to reach the
 * inactivity timeout, or press back to close the vault.
 */
package com.velvevel;

import static com.velvevel.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Opening the vault from the launcher on every password keyboard, and setting a new master password. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

  /** "Ab1" typed with every page switch: hold toggles capitals and smalls, not numbers; next wraps round. */
  static final String[] TYPED = {"<", "A", "~B", "b", "~b", "~B", ">", "~1", "1", ">", "X", "<"};

  /** passwordKeyboardLayoutPref, useClassicQwertyKeyboardPref, and the first row of keys the first page shows. */
  static final String[][] PAGED = {{"QWERTY", "false", "QWERTYU"}, {"QWERTY", "true", "QWERTYUIOP"}, {"ABCDEF", "true", "ABCDEFG"}};

  /**
   * Stores one PAGED row: mode[0] as the layout string and mode[1] parsed as a boolean. commit()
   * writes before returning, so the activity launched next reads the new mode; mode[2] is only
   * compared later by firstRow.
   */
  static void pagedKeyboard(String[] mode) {
    PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("passwordKeyboardLayoutPref", mode[0])
        .putBoolean("useClassicQwertyKeyboardPref", Boolean.parseBoolean(mode[1])).commit();
  }

  /** A new device with a vault of the sample groups and cards saved under the password, the app then left. */
  static void seedVault(String password) {
    // The container newVault leaves is replaced by the sample before saving, so the file on disk
    // holds Bank and Note, which assertOpenedOnSample expects after the next unlock.
    Activity_DataGroupViewer viewer = newVault(password);
    app().setRootContainer(VaultStorageTest.sampleVault());
    assertTrue(app().saveVault(viewer));
    viewer.finish();
  }

  /**
   * Takes key, value pairs and stores every value as a string, so numbers such as the graphic key
   * size go in as text. An odd count throws ArrayIndexOutOfBoundsException on the last key before
   * anything is committed.
   */
  static void prefs(String... keyValues) {
    android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app()).edit();
    for (int i = 0; i < keyValues.length; i += 2) editor.putString(keyValues[i], keyValues[i + 1]);
    editor.commit();
  }

  static String field(Activity screen) {
    return ((EditText) screen.findViewById(ViewIds.passwordEdit)).getText().toString();
  }

  /**
   * Depth-first search: the view itself, then each child in index order, so the first Button whose
   * whole label equals the text wins. Null when none matches, which keys turns into a failed
   * assertion.
   */
  static View labelled(View root, String label) {
    if (root instanceof Button && ((Button) root).getText().toString().equals(label)) return root;
    if (root instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View found = labelled(((ViewGroup) root).getChildAt(i), label);
        if (found != null) return found;
      }
    return null;
  }

  static View page(ViewPager pager) {
    // The adapter's private pages list is read by reflection and indexed by the current item, so
    // this breaks if that field is renamed. After a next-page press the current item changes, and
    // a new call returns the new page.
    return (View) ((List) ReflectionHelpers.getField(pager.getAdapter(), "pages")).get(pager.getCurrentItem());
  }

  /**
   * Concatenates the labels of the first row of the page shown, e.g. QWERTYU for the plain QWERTY
   * row of PAGED. Every child of that row must be a Button or the cast fails.
   */
  static String firstRow(Activity screen, int pagerId) {
    ViewGroup row = (ViewGroup) ((ViewGroup) page((ViewPager) screen.findViewById(pagerId))).getChildAt(0);
    String labels = "";
    for (int i = 0; i < row.getChildCount(); i++) labels += ((Button) row.getChildAt(i)).getText();
    return labels;
  }

  /** Presses keys on the page the pager shows: a key label, ">" next page, "<" backspace, "~X" holds key X. */
  static void keys(Activity screen, int pagerId, String... presses) {
    ViewPager pager = (ViewPager) screen.findViewById(pagerId);
    assertEquals(View.VISIBLE, pager.getVisibility());
    // The page is looked up again for every press because a > press moves the pager to another
    // page.
    for (String press : presses) {
      View page = page(pager);
      // The page taken from the adapter must be the pager's own child, not a view that is not
      // attached to it.
      assertSame(pager, page.getParent());
      // For any other press only the last character is the label, so ~B and a plain B look for the
      // same key.
      View key = press.equals(">") ? page.findViewById(ViewIds.nextPageButton)
          : press.equals("<") ? page.findViewById(ViewIds.backspaceButton) : labelled(page, press.substring(press.length() - 1));
      assertNotNull(press, key);
      // A long press's result is not asserted, while a plain click must return true, meaning the
      // key had a click listener that ran.
      if (press.startsWith("~")) key.performLongClick();
      else assertTrue(key.performClick());
      idle();
    }
  }

  /** Draws strokes on the graphic key, each a list of dots x0, y0, x1, y1 ..., as a finger moves and the screen redraws. */
  static void drawKey(Activity screen, int grid, int[]... strokes) {
    View canvas = screen.findViewById(R.id.graphicKeyCanvas);
    assertEquals(View.VISIBLE, canvas.getVisibility());
    // Cells are square, min(w, h) / grid in integer division, and the grid is centred in the
    // canvas. With w 480, h 800 and grid 3, size is 160 and the grid starts at y 160.
    int w = canvas.getWidth(), h = canvas.getHeight(), size = Math.min(w, h) / grid;
    Canvas screenCanvas = new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
    for (int[] stroke : strokes) {
      for (int i = 0; i < stroke.length; i += 2) {
        // Each dot (column, row) is touched at the centre of its cell: in the example above, dot
        // (1, 0) lands at x 0 + 160 + 80 = 240 and y 160 + 0 + 80 = 240.
        float x = (w - grid * size) / 2 + stroke[i] * size + size / 2, y = (h - grid * size) / 2 + stroke[i + 1] * size + size / 2;
        // The first dot of a stroke is a finger down and each later dot a move, so a stroke of one
        // pair only presses that dot.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        // Drawing into an offscreen bitmap after every event runs the view's draw pass as the
        // screen would between touches.
        canvas.draw(screenCanvas);
      }
      // Each stroke ends with a lift at 0, 0, so a pattern of two strokes, like the second one of
      // the grid test, gives the canvas a lift between them.
      canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
      canvas.draw(screenCanvas);
    }
  }

  static void touch(Activity screen, int action) {
    // Presses or releases the reveal button at 1, 1, inside it. The tests expect DOWN to show the
    // password field unmasked and UP to mask it again.
    screen.findViewById(ViewIds.revealButton).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
  }

  static List<String> titles(Activity_DataGroupViewer viewer) {
    ListView list = (ListView) viewer.findViewById(R.id.dvDocItemsList);
    List<String> titles = new ArrayList<String>();
    // Titles come in adapter order, which is the order shown. Every row must be a ListItem or the
    // cast fails.
    for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(((ListItem) list.getAdapter().getItem(i)).title);
    return titles;
  }

  /** Confirms a password screen; returns the group viewer that Activity_Main then opens. */
  static Activity_DataGroupViewer done(Activity_Main main, Activity input) {
    click(input, ViewIds.doneButton);
    // The screen's result goes back to main before next is asked for the viewer main opens.
    returnResult(main, input);
    return next(main);
  }

  static void assertVaultClosed() {
    // Closed means emptied, not only flagged: no key characters remain and the root container
    // holds no groups, cards or templates.
    assertFalse(app().isVaultOpen());
    assertEquals(0, app().getVaultKeys().get().length);
    assertTrue(app().getRootContainer().rootGroup.groups.isEmpty());
    assertTrue(app().getRootContainer().rootGroup.items.isEmpty());
    assertTrue(app().getRootContainer().templates.isEmpty());
  }

  static void assertOpenedOnSample(Activity_DataGroupViewer viewer) {
    // Bank comes before Note, as in sampleVault, where Bank is a group and Note a card of the
    // root. Clicking row 0 enters Bank, whose only card is Online bank, so after this call the
    // viewer no longer shows the root.
    assertEquals(app().getRootContainer().rootGroup, app().currentNavigationGroup());
    assertEquals("Bank", titles(viewer).get(0));
    assertEquals("Note", titles(viewer).get(1));
    ((ListView) viewer.findViewById(R.id.dvDocItemsList)).performItemClick(null, 0, 0);
    assertEquals("[Online bank]", titles(viewer).toString());
  }

  @Test
  public void qwertyPlainAndClassicAndAbcdefPagesTypeTheMasterPasswordAndOpenTheVault() {
    // Each PAGED row runs the whole unlock from a freshly seeded vault. Finishing the viewer at
    // the end keeps it from staying open into the next row.
    for (String[] mode : PAGED) {
      seedVault("Ab1");
      pagedKeyboard(mode);
      Activity_Main main = launchToMain();
      Activity input = next(main);
      // Checks that the layout preference took effect before any key is pressed.
      assertEquals(mode[2], firstRow(input, ViewIds.keyboardPager));
      keys(input, ViewIds.keyboardPager, TYPED);
      assertEquals("Ab1", field(input));
      // getMilliseconds is the duration of the last vibrate call the shadow saw; the key presses
      // above must have made one of 35 ms.
      assertEquals(35, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
      touch(input, MotionEvent.ACTION_DOWN);
      // While the reveal button is held the field has no transformation, so the text shows; on
      // release a PasswordTransformationMethod masks it again.
      assertNull(((EditText) input.findViewById(ViewIds.passwordEdit)).getTransformationMethod());
      touch(input, MotionEvent.ACTION_UP);
      assertTrue(((EditText) input.findViewById(ViewIds.passwordEdit)).getTransformationMethod() instanceof PasswordTransformationMethod);
      Activity_DataGroupViewer viewer = done(main, input);
      assertOpenedOnSample(viewer);
      viewer.finish();
    }
  }

  @Test
  public void graphicKeysOfSizeThreeFiveAndSevenOpenTheVaultWithTheDrawnPattern() {
    // passwords[i] is the text the app must build from patterns[i] on a grid of 3 + 2 * i, that is
    // 3, 5 and 7. Each pattern is a list of strokes given as column, row pairs.
    String[] passwords = {"1230", "abzbyz", "aAXZ"};
    int[][][] patterns = {{{0, 0, 1, 0, 2, 0}}, {{0, 0, 0, 0, 1, 0}, {1, 0, 4, 4}}, {{0, 0, 4, 3, 6, 6}}};
    for (int i = 0; i < 3; i++) {
      int grid = 3 + 2 * i;
      seedVault(passwords[i]);
      prefs("passwordKeyboardLayoutPref", "GRAPHIC_KEY", "passwordGraphicKeySizePref", "" + grid);
      Activity_Main main = launchToMain();
      Activity input = next(main);
      // With the graphic key the text field is GONE, so the pattern is the only input.
      assertEquals(View.GONE, input.findViewById(ViewIds.passwordEdit).getVisibility());
      drawKey(input, grid, patterns[i]);
      assertOpenedOnSample(done(main, input));
    }
  }

  @Test
  public void pinPadAndAndroidKeyboardTypeTheMasterPasswordAndOpenTheVault() throws InterruptedException {
    seedVault("1234");
    prefs("passwordKeyboardLayoutPref", "PIN");
    Activity_Main main = launchToMain();
    Activity input = next(main);
    // 9 then Del leaves 123, and 4 completes 1234, which shows that Del removes just the last
    // digit.
    for (String key : new String[] {"1", "2", "3", "9", "Del", "4"})
      assertTrue(labelled(input.findViewById(R.id.pinPad), key).performClick());
    assertEquals("1234", field(input));
    assertOpenedOnSample(done(main, input));

    seedVault("Ab1");
    prefs("passwordKeyboardLayoutPref", "ANDROID");
    main = launchToMain();
    input = next(main);
    EditText edit = (EditText) input.findViewById(ViewIds.passwordEdit);
    assertTrue(edit.hasFocus());
    InputMethodManager imm = (InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE);
    // The soft keyboard may appear only after a delay, so this polls every 20 ms for up to 3 s;
    // the assert after it fails if the keyboard never appeared.
    long end = System.currentTimeMillis() + 3000;
    while (!shadowOf(imm).isSoftInputVisible() && System.currentTimeMillis() < end) Thread.sleep(20);
    assertTrue(shadowOf(imm).isSoftInputVisible());
    // Text is appended directly to the field; no key events are sent.
    edit.append("Ab1");
    assertOpenedOnSample(done(main, input));
  }

  @Test
  public void aWrongOrEmptyPasswordIsRefusedAndTheVaultStaysClosedUntilTheRightOne() {
    seedVault("Ab1");
    Activity_Main main = launchToMain();
    // Each refusal leaves main running, so next(main) finds a new password screen in every round
    // and then once more for the right password.
    for (String wrong : new String[] {"Ab2", ""}) {
      Activity input = next(main);
      submitPassword(input, wrong);
      returnResult(main, input);
      assertEquals(main.getString(StringIds.wrongMasterPassword), lastToast());
      assertVaultClosed();
      assertFalse(main.isFinishing());
    }
    Activity input = next(main);
    submitPassword(input, "Ab1");
    returnResult(main, input);
    assertOpenedOnSample(next(main));
  }

  @Test
  public void cancelOnThePasswordOrSetupScreenLeavesTheVaultClosed() {
    seedVault("Ab1");
    Activity_Main main = launchToMain();
    Activity input = next(main);
    ((EditText) input.findViewById(ViewIds.passwordEdit)).setText("Ab1");
    click(input, ViewIds.cancelButton);
    returnResult(main, input);
    // Cancel finishes the launcher without starting another activity.
    assertTrue(main.isFinishing());
    assertNull(shadowOf(main).peekNextStartedActivity());
    assertVaultClosed();

    // After freshDevice(true) there is no vault, so launchToMain leads to the setup screen
    // instead.
    freshDevice(true);
    main = launchToMain();
    Activity setup = next(main);
    ((EditText) setup.findViewById(ViewIds.passwordEdit)).setText("Ab1");
    click(setup, ViewIds.cancelButton);
    returnResult(main, setup);
    assertTrue(main.isFinishing());
    // Cancelling setup writes no vault file.
    assertFalse(new File(PersistentStorage.vaultFile).exists());
  }

  @Test
  public void aNewMasterPasswordSetOnTheKeypadPagesOrGraphicKeyOpensTheSavedVault() {
    for (String[] mode : PAGED) {
      freshDevice(true);
      pagedKeyboard(mode);
      Activity_Main main = launchToMain();
      Activity setup = next(main);
      assertTrue(setup instanceof Activity_MasterPasswordSetup);
      // The setup screen uses the keypad pager rather than the keyboard pager of the input screen,
      // with the same first row for each mode.
      assertEquals(mode[2], firstRow(setup, ViewIds.keypadPager));
      keys(setup, ViewIds.keypadPager, TYPED);
      touch(setup, MotionEvent.ACTION_DOWN);
      assertNull(((EditText) setup.findViewById(ViewIds.passwordEdit)).getTransformationMethod());
      touch(setup, MotionEvent.ACTION_UP);
      done(main, setup).finish();
      // The saved file is opened directly, so the new password must have reached the disk, not
      // only memory.
      assertNotNull(mode[0], VaultStorageTest.open(app(), PersistentStorage.vaultFile, "Ab1"));
    }
    freshDevice(true);
    prefs("passwordKeyboardLayoutPref", "GRAPHIC_KEY");
    Activity_Main main = launchToMain();
    Activity setup = next(main);
    // drawKey uses a 5 grid here with no size stored, so it only hits the right dots if the app
    // draws that size.
    drawKey(setup, 5, new int[] {0, 0, 2, 2, 4, 4});
    done(main, setup).finish();
    // amyz is the password the diagonal 0,0 2,2 4,4 must produce; the file opening under it shows
    // the pattern became the key.
    assertNotNull(VaultStorageTest.open(app(), PersistentStorage.vaultFile, "amyz"));
    // A second launch finds the saved vault and asks for the pattern again, and drawing the same
    // one must unlock it.
    main = launchToMain();
    Activity input = next(main);
    drawKey(input, 5, new int[] {0, 0, 2, 2, 4, 4});
    assertNotNull(done(main, input));
  }

  /** Launcher to an opened vault, keeping the group viewer's controller to pause and resume it. */
  static ActivityController<Activity_DataGroupViewer> unlocked(String password) {
    Activity_Main main = launchToMain();
    Activity input = next(main);
    submitPassword(input, password);
    returnResult(main, input);
    ActivityController<Activity_DataGroupViewer> viewer =
        Robolectric.buildActivity(Activity_DataGroupViewer.class, shadowOf(main).getNextStartedActivity()).setup();
    idle();
    return viewer;
  }

  static void awayFor(ActivityController<?> screen, int seconds) {
    screen.pause().stop();
    // Moving the last save date back makes the app see that much idle time on resume, e.g. 31 s is
    // 31000 ms earlier. The L keeps the product long, because large second counts would overflow
    // an int.
    app().setLastSaveDate(new Date(app().getLastSaveDate().getTime() - seconds * 1000L));
    // restart, start, resume is the order Android uses when a stopped activity comes back.
    screen.restart().start().resume();
    idle();
  }

  @Test
  public void aCardScreenResumedAfterTheTimeoutClosesAndTheViewerAsksForThePasswordAgain() {
    seedVault("Ab1");
    // A 30 s timeout: the 31 s below is past it, and the 29 s in the next test is within it.
    prefs("inactivityTimeoutPref", "30");
    ActivityController<Activity_DataGroupViewer> viewer = unlocked("Ab1");
    ((ListView) viewer.get().findViewById(R.id.dvDocItemsList)).performItemClick(null, 1, 0);
    ActivityController<Activity_DataCardViewer> card =
        Robolectric.buildActivity(Activity_DataCardViewer.class, shadowOf(viewer.get()).getNextStartedActivity()).setup();
    // The viewer is stopped first, as it would be behind the card, so only the card resumes after
    // the timeout.
    viewer.pause().stop();
    awayFor(card, 31);
    assertEquals(card.get().getString(StringIds.inactivityTimeoutMessage), lastToast());
    assertTrue(card.get().isFinishing());
    assertTrue(app().isTimedOut());
    // The toast count is kept so the test can show that the viewer's own resume adds no second
    // timeout message.
    int toasts = ShadowToast.shownToastCount();
    viewer.restart().start().resume();
    idle();
    assertEquals(toasts, ShadowToast.shownToastCount());
    assertTrue(viewer.get().isFinishing());
    // The viewer finishes and starts Activity_Main, which finds the vault closed and opens the
    // password input.
    Activity_Main main = next(viewer.get());
    assertVaultClosed();
    Activity input = next(main);
    assertTrue(input instanceof Activity_MasterPasswordInput);
    submitPassword(input, "Ab1");
    returnResult(main, input);
    assertOpenedOnSample(next(main));
    // Unlocking again clears the timed-out flag.
    assertFalse(app().isTimedOut());
  }

  @Test
  public void withinTheTimeoutOrWithTimeoutZeroTheVaultStaysOpen() {
    seedVault("Ab1");
    prefs("inactivityTimeoutPref", "30");
    ActivityController<Activity_DataGroupViewer> viewer = unlocked("Ab1");
    awayFor(viewer, 29);
    // Zero turns the check off, so even 100000 s away does not close the vault.
    prefs("inactivityTimeoutPref", "0");
    awayFor(viewer, 100000);
    assertFalse(viewer.get().isFinishing());
    assertNull(shadowOf(viewer.get()).peekNextStartedActivity());
    assertFalse(app().isTimedOut());
    assertTrue(app().isVaultOpen());
  }

  static void backKey(Activity screen) {
    // Both events are sent, as a real press would send them, since Activity acts on back only when
    // the key is released.
    screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    idle();
  }

  @Test
  public void backAtTheRootAndYesClosesTheVaultAndClearsItsDataAndKeys() {
    seedVault("Ab1");
    Activity_DataGroupViewer viewer = openVault("Ab1");
    backKey(viewer);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // Back at the root asks before closing, and the message is checked to be sure this is that
    // dialog.
    assertEquals(viewer.getString(R.string.Alert1Message), shadowOf(dialog).getMessage().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    // Yes finishes the viewer and empties the vault, keys included.
    assertTrue(viewer.isFinishing());
    assertVaultClosed();
  }

  @Test
  public void backInAGroupGoesUpAndNoAtTheRootKeepsTheVaultOpen() {
    seedVault("Ab1");
    Activity_DataGroupViewer viewer = openVault("Ab1");
    ((ListView) viewer.findViewById(R.id.dvDocItemsList)).performItemClick(null, 0, 0);
    backKey(viewer);
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertEquals("Bank", titles(viewer).get(0));
    // Back at the root asks again, and No keeps the viewer, the open flag and the key characters
    // as they were.
    backKey(viewer);
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    assertFalse(viewer.isFinishing());
    assertTrue(app().isVaultOpen());
    assertEquals("Ab1", new String(app().getVaultKeys().get()));
  }
}
