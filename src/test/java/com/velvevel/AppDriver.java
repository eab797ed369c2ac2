/*
 * Static helpers that drive the app under Robolectric as a user would: they start an activity from
 * an intent, take the screen another one started, click views, type passwords and hand results
 * back to the screen that asked for them. Every action ends by idling the main looper, so posted
 * work has run before the caller asserts. The shadow's records of started activities are consumed
 * in order, so next and returnResult must be called in the order the app starts its screens.
 * newVault and openVault chain these steps from the launcher to the group viewer.
 */
package com.velvevel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.dortevo.cards.CardCrypto;
import java.io.File;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a user goes: from its launcher through the screens it starts. */
public final class AppDriver {

  private AppDriver() {}

  public static PersistentStorage app() {
    // The test application is cast to PersistentStorage, so tests can call its own methods such as
    // getRootContainer and saveVault.
    return (PersistentStorage) RuntimeEnvironment.getApplication();
  }

  public static void idle() {
    // Runs every task already posted to the main looper; clicks and results post work, so the
    // helpers call this before they return.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Creates and shows the activity that an intent names. */
  @SuppressWarnings("unchecked")
  public static <T extends Activity> T start(Intent intent) {
    try {
      Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
      // setup() takes the activity through create, start, postCreate, resume and visible, as a
      // real launch would.
      T activity = Robolectric.buildActivity(type, intent).setup().get();
      idle();
      return activity;
    } catch (ClassNotFoundException e) {
      // An intent that names a class that does not exist fails the test instead of skipping the
      // step.
      throw new AssertionError(e);
    }
  }

  /** The same screen made anew from saved state, as after a rotation. */
  @SuppressWarnings("unchecked")
  public static <T extends Activity> T recreate(T activity) {
    // An empty Bundle is passed as saved state, so onCreate sees a non-null bundle, as it does
    // after a rotation.
    T again = (T) Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(new android.os.Bundle()).get();
    idle();
    return again;
  }

  /** The screen that an activity started last (plain or for result), now shown. */
  public static <T extends Activity> T next(Activity from) {
    // Peeking first lets the assertion name the screen that started nothing, without consuming any
    // record.
    Intent intent = shadowOf(from).peekNextStartedActivity();
    assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
    // Consumes the record, so the next call to next sees the screen started after this one.
    shadowOf(from).getNextStartedActivity();
    return start(intent);
  }

  /** Hands a finished child's result back to the activity that started it for result. */
  public static void returnResult(Activity parent, Activity child) {
    // Takes the parent's oldest unconsumed for-result start; the child must already be finishing,
    // having set its result code and intent.
    ShadowActivity.IntentForResult request = shadowOf(parent).getNextStartedActivityForResult();
    assertNotNull(request);
    assertTrue(child.isFinishing());
    shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    idle();
  }

  public static void click(Activity activity, int id) {
    View view = activity.findViewById(id);
    assertNotNull("no view " + id, view);
    // performClick returns false when no click listener is attached, so this also checks that the
    // view is wired.
    assertTrue(view.performClick());
    idle();
  }

  public static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** The text of the app's last toast, whichever of its toast layouts it used. */
  public static String lastToast() {
    View view = ShadowToast.getLatestToast().getView();
    // The app's toasts use one of three layouts; the first of these ids found in the toast's view
    // supplies the text.
    for (int id : new int[] {ViewIds.toast_info_text, ViewIds.toast_simple_text, ViewIds.toast_unique_text}) {
      if (view.findViewById(id) != null) return ((TextView) view.findViewById(id)).getText().toString();
    }
    throw new AssertionError("no toast text");
  }

  /** Removes the vault's files, as on a new device, and marks the introduction as seen. */
  public static void freshDevice(boolean introductionSeen) {
    CardCrypto.prepareDirectory(new File(PersistentStorage.vaultDirectory), true);
    app().getFilesDir().mkdirs();
    // The vault file in the app's files directory is deleted too; newVault then expects the setup
    // screen to follow Activity_Main.
    new File(app().getFilesDir(), "SecureVault.dat").delete();
    // Preferences are cleared before the introduction flag is set, so no setting from an earlier
    // test carries over.
    PreferenceManager.getDefaultSharedPreferences(app()).edit().clear()
        .putBoolean("introductionDialogDismissed", introductionSeen).commit();
  }

  /** Launcher, licence screen, Start: returns Activity_Main. */
  public static Activity_Main launchToMain() {
    // The launcher lives in another package; it starts the licence screen, whose start button
    // starts Activity_Main.
    Activity start = Robolectric.buildActivity(com.dortevo.securevaultfull.Activity_Start.class).setup().get();
    idle();
    Activity licence = next(start);
    click(licence, com.dortevo.securevaultfull.R.id.start_application);
    return next(licence);
  }

  /** Types a password into a password screen's field and confirms it; the screen finishes. */
  public static void submitPassword(Activity passwordScreen, String password) {
    ((EditText) passwordScreen.findViewById(ViewIds.passwordEdit)).setText(password);
    click(passwordScreen, ViewIds.doneButton);
  }

  /** From the launcher on a new device: sets the master password and returns the group viewer. */
  public static Activity_DataGroupViewer newVault(String password) {
    freshDevice(true);
    Activity_Main main = launchToMain();
    Activity setup = next(main);
    assertTrue(setup instanceof Activity_MasterPasswordSetup);
    submitPassword(setup, password);
    // The setup screen finishes with its result, and Activity_Main needs that result before it
    // starts the group viewer that next returns.
    returnResult(main, setup);
    return next(main);
  }

  /** From the launcher with a vault on file: enters the password and returns the group viewer. */
  public static Activity_DataGroupViewer openVault(String password) {
    Activity_Main main = launchToMain();
    Activity input = next(main);
    assertTrue(input instanceof Activity_MasterPasswordInput);
    submitPassword(input, password);
    returnResult(main, input);
    return next(main);
  }
}
