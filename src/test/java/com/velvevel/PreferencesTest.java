/*
 * Robolectric tests for the preferences screen that the group viewer's menu opens. `preferences`
 * opens the screen and `tap` clicks a row by its key. `shown` reads the value a row displays,
 * whatever its preference type. The tests check every default the screen shows. They check that
 * each list entry maps to its own value as read back through `app()`, and that changes reach the
 * code that reads them once the screen finishes. They also check that the action rows start the
 * operations and export screens, or show a toast instead while the app is locked.
 */
package com.velvevel;

import static com.velvevel.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The preferences screen, opened from the group viewer's menu. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

  /**
   * Clicks the menu item through the viewer's shadow. The generic `next` then returns the activity
   * that click led to, typed as the caller expects.
   */
  static Activity_Preferences preferences(Activity_DataGroupViewer viewer) {
    shadowOf(viewer).clickMenuItem(R.id.PreferencesMenuItem);
    return next(viewer);
  }

  /**
   * A list gives its selected value string and a checkbox gives a boxed Boolean. Anything else is
   * cast to EditTextPreference, so any other preference type throws ClassCastException.
   */
  static Object shown(Preference preference) {
    if (preference instanceof ListPreference) return ((ListPreference) preference).getValue();
    if (preference instanceof CheckBoxPreference) return ((CheckBoxPreference) preference).isChecked();
    return ((EditTextPreference) preference).getText();
  }

  static void tap(Activity_Preferences screen, String key) {
    // Searches the root adapter for the row whose key matches, then clicks that adapter index on
    // the screen's list view.
    ListAdapter adapter = screen.getPreferenceScreen().getRootAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
        screen.getListView().performItemClick(null, i, 0);
        idle();
        return;
      }
    }
    // Reached only when no row has the key, so the failure message is the missing key.
    fail(key);
  }

  @Test
  public void everyPreferenceTheCodeReadsIsShownWithTheDefaultTheCodeUses() {
    Activity_Preferences screen = preferences(newVault(OperationsTest.PW));
    // Flat pairs: even indexes hold keys, odd indexes hold the expected shown value. Timeouts and
    // sizes are Strings because list and text preferences store text; checkboxes expect Booleans.
    Object[] defaults = {"interfaceThemePref", "White", "interfaceLanguagePref", "en-US", "fontPref", "DEFAULT",
        "passwordKeyboardLayoutPref", "QWERTY", "useClassicQwertyKeyboardPref", true, "passwordGraphicKeySizePref", "5",
        "enableVibrationPref", true, "displayInterfaceHintsPref", false, "enableSlidingDrawerPref", true,
        "useCustomAnimationPref", true, "displayNavigationArrowsPref", true, "displayFavoritesPref", true,
        "dataItemsSortModePref", "UserDefined", "inactivityTimeoutPref", "60", "notificationTimeoutPref", "60",
        "clipboardTimeoutPref", "60", "cypherKeyLengthPref", "128", "useCompressionPref", true,
        "useRandomizationPref", true, "backupHistoryDepthPref", "7", "destinationEmailPref", "",
        "useSynchronizationPref", false};
    // Steps by two, so `defaults[i]` is a key and `defaults[i + 1]` is its expected value; a
    // missing key fails on assertNotNull with the key as its message.
    for (int i = 0; i < defaults.length; i += 2) {
      Preference preference = screen.findPreference((String) defaults[i]);
      assertNotNull((String) defaults[i], preference);
      assertEquals((String) defaults[i], defaults[i + 1], shown(preference));
    }
    PersistentStorage app = app();
    // Each entry value of these three lists is set in turn, and the int the app reads back is
    // collected. If two entries map to the same int, the HashSet collapses them and the size check
    // fails.
    for (String key : new String[] {"dataItemsSortModePref", "passwordKeyboardLayoutPref", "interfaceThemePref"}) {
      ListPreference list = (ListPreference) screen.findPreference(key);
      Set<Integer> read = new HashSet<Integer>();
      for (CharSequence value : list.getEntryValues()) {
        list.setValue(value.toString());
        // The key prefix picks the getter: keys starting with "data" use `getItemsSortMode`,
        // "password" uses `getKeyboardLayout`, and anything else uses `getInterfaceTheme`.
        read.add(key.startsWith("data") ? app.getItemsSortMode() : key.startsWith("password") ? app.getKeyboardLayout() : app.getInterfaceTheme());
      }
      assertEquals(key, list.getEntryValues().length, read.size());
    }
  }

  @Test
  public void aChangeIsStoredUnderItsKeyAndTheCodeThatReadsItFollows() {
    Activity_DataGroupViewer viewer = newVault(OperationsTest.PW);
    Activity_Preferences screen = preferences(viewer);
    // Tapping the checkbox flips vibration from its default of true, so the later assert expects
    // false.
    tap(screen, "enableVibrationPref");
    ((ListPreference) screen.findPreference("cypherKeyLengthPref")).setValue("256");
    ((EditTextPreference) screen.findPreference("inactivityTimeoutPref")).setText("0");
    // The screen finishes before `app()` is queried, so the reads come after leaving the screen.
    screen.finish();
    assertFalse(app().isVibrationEnabled());
    assertEquals(0, app().getInactivityTimeout());
    // The key length is checked only after adding a group writes the vault. The file must then
    // reopen with the same password before the 256 bits are read back.
    OperationsTest.addGroup(viewer, "Bank");
    assertNotNull(VaultStorageTest.open(app(), PersistentStorage.vaultFile, OperationsTest.PW));
    assertEquals(256, app().getCypherKeyBits());
  }

  @Test
  public void itsActionsOpenTheOperationsTheExportAndTheResetWhichIsRefusedWhileLocked() {
    Activity_Preferences screen = preferences(newVault(OperationsTest.PW));
    tap(screen, "selectOperationPref");
    assertTrue(next(screen) instanceof Activity_SelectOperationOnUserData);
    tap(screen, "exportPref");
    assertTrue(next(screen) instanceof Activity_ExportToFiles);
    tap(screen, "resetAccountPref");
    // The reset row starts the operations screen again, and that screen's confirmation dialog is
    // expected as the latest dialog.
    Activity_SelectOperationOnUserData ops = next(screen);
    AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(question.isShowing());
    assertEquals(ops.getString(StringIds.confirmRemovePasswords), shadowOf(question).getMessage().toString());
    // With the app locked, the same tap must show the locked toast and start no activity.
    app().setLocked(true);
    tap(screen, "resetAccountPref");
    assertEquals(screen.getString(StringIds.lockedMessage), lastToast());
    assertNull(shadowOf(screen).getNextStartedActivity());
  }
}
