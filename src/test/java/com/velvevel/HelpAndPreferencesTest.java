/*
 * Drives the help viewer opened from the group viewer's menu, and the preferences screen, by
 * checking the URLs its web view loads through Robolectric shadows. Helpers open help, read the
 * last loaded page and replay a link tap the way a WebView would, so the tests see only what the
 * viewer's client lets through. The viewer keeps its page history in a static field, and the app
 * may change the default locale, so both are reset around each test.
 */
package com.velvevel;

import static com.velvevel.AppDriver.*;
import static com.velvevel.UnlockTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.ListPreference;
import android.webkit.WebView;
import android.widget.Button;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** The help pages from the group viewer, and the theme, language and font preferences. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndPreferencesTest {

  /**
   * Base URL of the English help pages; the language test builds the URLs for other languages by
   * hand.
   */
  static final String HELP = "file:///android_asset/help/en/";

  @Before
  public void newProcess() {
    // The history is static, so it is cleared here to make each test start with no stored pages
    // from an earlier one.
    Activity_WebViewer.history = null;
  }

  @After
  public void restoreLocale() {
    // Locale.setDefault is process-wide, so a language chosen in one test would otherwise carry
    // into the next.
    Locale.setDefault(Locale.US);
  }

  /**
   * Picks Help from the viewer's menu and returns the activity that starts, which the tests use as
   * an Activity_WebViewer.
   */
  static Activity_WebViewer help(Activity_DataGroupViewer viewer) {
    viewer.onOptionsItemSelected(new RoboMenuItem(R.id.HelpMenuItem));
    return next(viewer);
  }

  static String page(Activity_WebViewer help) {
    return shadowOf((WebView) help.findViewById(ViewIds.webView)).getLastLoadedUrl();
  }

  /** A tap on a link: the viewer's client decides, and the web view loads what the client lets through. */
  static void link(Activity_WebViewer help, String url) {
    WebView web = (WebView) help.findViewById(ViewIds.webView);
    // A true from shouldOverrideUrlLoading means the client handled the URL itself, as with the
    // exit page, and nothing is loaded; otherwise the view loads it like a followed link.
    if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) web.loadUrl(url);
  }

  @Test
  public void helpOpensTheIndexFollowsLinksStepsBackAndClosesByExitLinkBackOrUp() {
    seedVault("Ab1");
    Activity_DataGroupViewer viewer = openVault("Ab1");
    Activity_WebViewer help = help(viewer);
    assertEquals(HELP + "index.html", page(help));
    link(help, HELP + "introduction.html");
    assertEquals(HELP + "introduction.html", page(help));
    // The first Back steps from introduction.html back to the index; only the second, with no
    // history left, finishes the viewer.
    backKey(help);
    assertEquals(HELP + "index.html", page(help));
    assertFalse(help.isFinishing());
    backKey(help);
    assertTrue(help.isFinishing());

    help = help(viewer);
    assertEquals(HELP + "index.html", page(help));
    link(help, HELP + "introduction.html");
    // The client handles the exit page itself: it finishes help without starting any other screen.
    link(help, HELP + "exit.html");
    assertTrue(help.isFinishing());
    assertNull(shadowOf(help).peekNextStartedActivity());

    help = help(viewer);
    assertEquals(HELP + "index.html", page(help));
    link(help, HELP + "introduction.html");
    // Up closes help from a subpage and leaves the viewer open; the next help opens at the index
    // again, not where it was left.
    help.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    assertTrue(help.isFinishing());
    assertFalse(viewer.isFinishing());
    assertEquals(HELP + "index.html", page(help(viewer)));
  }

  @Test
  public void themeLanguageAndFontChosenInPreferencesApplyToTheScreensOpenedNext() {
    // Columns are the theme, language and font values written to the three list preferences, then
    // the expected key-dot color resource id, help folder and font asset. The rows switch to
    // Russian, back to English and to Russian again, so each language is applied after the other.
    String[][] choices = {
      {"Black", "ru-RU", "LIGHT", "" + R.color.black_key_dot, "ru", "fonts/roboto-light.ttf"},
      {"Gray", "en-US", "DEFAULT", "" + R.color.gray_key_dot, "en", "fonts/roboto-regular.ttf"},
      {"White", "ru-RU", "DEFAULT", "" + R.color.white_key_dot, "ru", "fonts/roboto-regular.ttf"}};
    seedVault("Ab1");
    Activity_DataGroupViewer viewer = openVault("Ab1");
    for (String[] choice : choices) {
      viewer.onOptionsItemSelected(new RoboMenuItem(R.id.PreferencesMenuItem));
      ActivityController<Activity_Preferences> preferences =
          Robolectric.buildActivity(Activity_Preferences.class, shadowOf(viewer).getNextStartedActivity()).setup();
      String[] keys = {"interfaceThemePref", "interfaceLanguagePref", "fontPref"};
      for (int i = 0; i < 3; i++) ((ListPreference) preferences.get().findPreference(keys[i])).setValue(choice[i]);
      // Pausing, stopping and destroying the preferences screen mimics leaving it before the
      // viewer opens its next screen.
      preferences.pause().stop().destroy();

      Activity_WebViewer help = help(viewer);
      assertEquals(Integer.parseInt(choice[3]), AppUtils.getThemeAttributeResourceId(help, AttrResIds.graphicKeyDotColor));
      assertEquals("file:///android_asset/help/" + choice[4] + "/index.html", page(help));
      // The language value uses a hyphen and Locale.toString an underscore, so ru-RU is compared
      // as ru_RU.
      assertEquals(choice[1].replace('-', '_'), help.getResources().getConfiguration().locale.toString());
      backKey(help);
      // Finishing the viewer and relaunching reaches the password input screen, which must also
      // pick up the theme and the font on its done button.
      viewer.finish();
      Activity_Main main = launchToMain();
      Activity input = next(main);
      assertEquals(Integer.parseInt(choice[3]), AppUtils.getThemeAttributeResourceId(input, AttrResIds.graphicKeyDotColor));
      assertEquals(choice[5], shadowOf(((Button) input.findViewById(ViewIds.doneButton)).getTypeface()).getFontDescription().getFamilyName());
      // Unlocking yields a fresh viewer for the next row.
      submitPassword(input, "Ab1");
      returnResult(main, input);
      viewer = next(main);
    }
  }
}
