/*
 * Launches the app from its start screen and checks the licence screen it reaches, on a device
 * whose stored id either fails or passes the device id check. The screen's private callback is
 * reached by reflection to feed it an allow or an application error. A static flag is reset before
 * each test so that every test launches as if for the first time. Helpers launch the app, assert
 * the refused state and print the visible texts of a screen.
 */
package com.velvevel;

import static com.velvevel.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.dortevo.securevaultfull.Activity_HelpViewer;
import com.dortevo.securevaultfull.Activity_Start;
import com.dortevo.securevaultfull.R;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

  @Before
  public void firstLaunchOfTheProcess() throws Exception {
    // licenseCheckStarted is a private static field, so a value left by an earlier test would
    // persist; setting it to false puts it back in its first-launch state.
    Field started = Activity_HelpViewer.class.getDeclaredField("licenseCheckStarted");
    started.setAccessible(true);
    started.set(null, false);
  }

  /**
   * Builds the start activity through its full lifecycle and then idles, so whatever it starts is
   * in place before the caller reads it with next.
   */
  private static Activity launcher() {
    Activity start = Robolectric.buildActivity(Activity_Start.class).setup().get();
    idle();
    return start;
  }

  /**
   * The refused state is the unlicensed text and color, the given result line, the limitations
   * notice shown, both buttons usable and export left off.
   */
  private static void assertRefused(Activity licence, String result) {
    TextView status = licence.findViewById(R.id.license_status);
    assertEquals(licence.getString(R.string.application_is_not_licensed), status.getText().toString());
    assertEquals(licence.getColor(R.color.UnlicensedColor), status.getCurrentTextColor());
    assertEquals(result, text(licence, R.id.license_check_result2));
    assertTrue(licence.findViewById(R.id.use_with_limitations).isShown());
    assertTrue(licence.findViewById(R.id.check_license).isEnabled());
    assertTrue(licence.findViewById(R.id.start_application).isEnabled());
    assertFalse(app().shouldExportNow());
  }

  /**
   * Walks the view tree depth first and prints each shown TextView that has text; buttons are
   * TextViews too, so their labels print as well.
   */
  private static void print(View view) {
    if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0)
      System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
  }

  /** The README's "Start the app": prints the screen the launcher reaches and its visible texts. */
  @Test
  public void launchOpensTheLicenceScreenWhichRefusesTheCheck() {
    freshDevice(false);
    Activity licence = next(launcher());
    System.out.println("Screen reached: " + licence.getClass().getName());
    print(licence.getWindow().getDecorView());
    assertTrue(licence instanceof Activity_HelpViewer);
    String success = licence.getString(R.string.license_check_success);
    assertRefused(licence, success);

    // While a check runs, the result line reads checking and Start is disabled; idling lets the
    // check finish, and it ends in the refused state again.
    licence.findViewById(R.id.check_license).performClick();
    assertEquals(licence.getString(R.string.checking_license), text(licence, R.id.license_check_result2));
    assertFalse(licence.findViewById(R.id.start_application).isEnabled());
    idle();
    assertRefused(licence, success);

    // A second launch in the same test leaves the status line empty, unlike the first.
    Activity again = next(launcher());
    assertEquals("", text(again, R.id.license_status));
  }

  @Test
  public void startShowsTheIntroductionOnceWhoseExitLinkOpensMain() {
    freshDevice(false);
    Activity licence = next(launcher());
    // Start finishes the licence screen and opens the English help folder with the Login extra
    // set, beginning at introduction.html.
    click(licence, R.id.start_application);
    assertTrue(licence.isFinishing());
    Intent intent = shadowOf(licence).peekNextStartedActivity();
    assertEquals("help/en/", intent.getStringExtra("FilePath"));
    assertTrue(intent.getBooleanExtra("Login", false));
    Activity_WebViewer intro = next(licence);
    WebView web = intro.findViewById(ViewIds.webView);
    assertEquals("file:///android_asset/help/en/introduction.html", shadowOf(web).getLastLoadedUrl());

    // The client claims the exit link by returning true. The introduction then finishes, records
    // in the default shared preferences that it was dismissed, and starts Main.
    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/help/en/exit.html"));
    assertTrue(intro.isFinishing());
    assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("introductionDialogDismissed", false));
    assertTrue(next(intro) instanceof Activity_Main);

    // With that preference now set, Start goes straight to Main.
    Activity licenceAgain = next(launcher());
    click(licenceAgain, R.id.start_application);
    assertEquals(Activity_Main.class.getName(), shadowOf(licenceAgain).peekNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void freshDeviceFailsTheDeviceIdCheckAndAForcedAllowRegistersItsIdSoTheLauncherSkipsTheLicenceScreen() throws Exception {
    // Passing true leaves a stored device id that differs from the Android id, as the next line
    // confirms, so the check is refused.
    freshDevice(true);
    assertNotEquals(AppUtils.getAndroidId(app()), new String(AppUtils.readDeviceIdBytes(app())));
    Activity licence = next(launcher());
    assertRefused(licence, licence.getString(R.string.license_check_success));

    // The callback is a private field; calling allow on it drives the licensed path directly.
    Field field = Activity_HelpViewer.class.getDeclaredField("licenseCallback");
    field.setAccessible(true);
    ((LicenseCheckerCallback) field.get(licence)).allow();
    idle();
    TextView status = licence.findViewById(R.id.license_status);
    assertEquals(licence.getString(R.string.application_is_licensed), status.getText().toString());
    assertEquals(licence.getColor(R.color.LicensedColor), status.getCurrentTextColor());
    assertEquals(View.GONE, licence.findViewById(R.id.use_with_limitations).getVisibility());
    assertFalse(licence.findViewById(R.id.check_license).isEnabled());
    assertTrue(app().shouldExportNow());
    // Allowing writes the Android id as the stored device id, so the two now match.
    assertEquals(AppUtils.getAndroidId(app()), new String(AppUtils.readDeviceIdBytes(app())));

    // On the next launch the matching id skips the licence screen: Main starts directly, and
    // export stays on.
    Activity start = launcher();
    assertEquals(Activity_Main.class.getName(), shadowOf(start).peekNextStartedActivity().getComponent().getClassName());
    assertTrue(app().shouldExportNow());
  }

  @Test
  public void anApplicationErrorFromTheCheckShowsItsReasonAndStaysUnregistered() throws Exception {
    freshDevice(true);
    Activity licence = next(launcher());
    Field field = Activity_HelpViewer.class.getDeclaredField("licenseCallback");
    field.setAccessible(true);
    ((LicenseCheckerCallback) field.get(licence)).applicationError(LicenseCheckerCallback.ApplicationErrorCode.NOT_MARKET_MANAGED);
    idle();
    assertRefused(licence, String.format(licence.getString(R.string.license_check_error), "NOT_MARKET_MANAGED"));
  }
}
