/*
 * Drives the group viewer under Robolectric the way a user would, starting each test from a vault
 * newly created with a password. Each test chains gestures through the static helpers at the
 * bottom: menu picks, row taps, long-press picks, key presses, typing and dialog buttons. It then
 * checks the rows on screen, the app's navigation stack, and the vault reread from its file by
 * saved(). A flow into another screen follows a fixed order: start it, take it with next, act on
 * it, then hand its result back with returnResult before asserting on the parent. Shared state
 * across steps is the viewer field, the app's navigation stack and the default SharedPreferences,
 * which pref() writes directly.
 */
package com.velvevel;

import static com.velvevel.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import com.dortevo.cards.*;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Groups, favourites, search, drawer and menus of the group viewer, on a vault made through the app. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

  /**
   * Used by setUp to create the vault and by saved() and openVault to read it again, so the file
   * is always opened with the key it was written with.
   */
  static final String PW = "Secret#1";
  /**
   * Replaced before every test by setUp, and reassigned once when a test must reopen the vault for
   * a preference to apply.
   */
  Activity_DataGroupViewer viewer;

  /**
   * Every test starts at the root level, where, as the row assertions show, the only row is
   * Favorites.
   */
  @Before
  public void setUp() {
    viewer = newVault(PW);
  }

  /**
   * Root lists groups before cards, with Favorites last, and each adapter row carries a subtitle
   * and an icon. The details header is hidden at root; deeper down it shows the path, indented one
   * step per level. Three ways up are checked: the back key and the home item each pop one level,
   * and tapping the header returns straight to root.
   */
  @Test
  public void browseListsGroupsAndCardsOpensGroupsAndGoesUpByBackUpArrowAndSummary() {
    addGroup(viewer, "Bank", "Money");
    addCard(viewer, "Note", "Plain", false);
    assertEquals(List.of("Bank", "Note", "Favorites"), rows(viewer));
    ItemRowAdapter adapter = (ItemRowAdapter) list(viewer).getAdapter();
    assertEquals("Money", adapter.getRow(0).subtitle);
    assertEquals("Plain", adapter.getRow(1).subtitle);
    assertNotNull(adapter.getRow(0).image);
    // A null convertView makes the adapter build a new row, so the text and arrow reflect the
    // adapter's current state.
    View rowView = adapter.getView(0, null, list(viewer));
    assertEquals("Bank", ((TextView) rowView.findViewById(ViewIds.rowText)).getText().toString());
    assertEquals(View.VISIBLE, rowView.findViewById(ViewIds.rowArrow).getVisibility());
    assertEquals(View.GONE, viewer.findViewById(R.id.dvGroupDetailsLayout).getVisibility());

    tap(viewer, "Bank");
    // An empty group shows the empty-list message rather than a blank list.
    assertEquals(View.VISIBLE, viewer.findViewById(R.id.dvEmptyMessageTxt).getVisibility());
    addGroup(viewer, "Cards", "Plastic");
    tap(viewer, "Cards");
    assertEquals(View.VISIBLE, viewer.findViewById(R.id.dvGroupDetailsLayout).getVisibility());
    assertEquals("Bank\n  Cards", text(viewer, R.id.dvGroupDetailsTitle));
    assertEquals(List.of(), rows(viewer));
    key(viewer, KeyEvent.KEYCODE_BACK);
    assertEquals("Bank", text(viewer, R.id.dvGroupDetailsTitle));
    assertEquals(List.of("Cards"), rows(viewer));
    tap(viewer, "Cards");
    menu(viewer, android.R.id.home);
    assertEquals(List.of("Cards"), rows(viewer));
    click(viewer, R.id.dvGroupDetailsLayout);
    assertTrue(app().isAtRootLevel());
    assertEquals(View.GONE, viewer.findViewById(R.id.dvGroupDetailsLayout).getVisibility());

    // The old row view was built under the old setting, so a fresh getView is needed to see the
    // arrow hidden.
    pref("displayNavigationArrowsPref", false);
    rowView = list(viewer).getAdapter().getView(0, null, list(viewer));
    assertEquals(View.GONE, rowView.findViewById(ViewIds.rowArrow).getVisibility());
  }

  /**
   * In the default mode groups come first and then cards, each in the order they were added. The
   * alphabetical modes mix groups and cards and compare by plain character code, so capitals sort
   * before lower case: ascending gives Alpha, Zeta, beta, delta. Favorites stays last in every
   * mode.
   */
  @Test
  public void rowsFollowTheSortModeWithGroupsFirstInUserDefinedOrder() {
    addCard(viewer, "beta", "", false);
    addGroup(viewer, "Zeta", "");
    addCard(viewer, "Alpha", "", false);
    addGroup(viewer, "delta", "");
    assertEquals(List.of("Zeta", "delta", "beta", "Alpha", "Favorites"), rows(viewer));
    pref("dataItemsSortModePref", "AlphabeticalAscending");
    // Entering a group and backing out rebuilds the root list, so the mode just written is
    // applied.
    tap(viewer, "Zeta");
    key(viewer, KeyEvent.KEYCODE_BACK);
    assertEquals(List.of("Alpha", "Zeta", "beta", "delta", "Favorites"), rows(viewer));
    pref("dataItemsSortModePref", "AlphabeticalDescending");
    tap(viewer, "Zeta");
    key(viewer, KeyEvent.KEYCODE_BACK);
    assertEquals(List.of("delta", "beta", "Zeta", "Alpha", "Favorites"), rows(viewer));
  }

  /**
   * The group editor saves the title, the description, a gallery icon and a default template. In
   * the template picker, item 1 is the only template added here ("Login"), and item 0 later clears
   * it back to null. The first icon tap opens the unregistered screen instead of accepting the
   * image. Once app().setShouldExport(true) is set, the same tap is accepted and the file name is
   * stored.
   */
  @Test
  public void addEditAndDeleteAGroupEachSavedWithTemplateAndGalleryIconOnceRegistered() throws Exception {
    addTemplate(viewer, "Login");
    // Puts one image in the gallery's folder, so its table has a cell at row 0, column 0.
    savePng("$Safe.png");
    menu(viewer, R.id.ToolsNewGroupMenuItem);
    Activity editor = next(viewer);
    type(editor, ViewIds.editGroupTitle, "Bank");
    type(editor, ViewIds.editGroupDescription, "Money");
    click(editor, ViewIds.btnTemplate);
    shadowOf(alert()).clickOnItem(1);
    assertEquals("Login", text(editor, ViewIds.btnTemplate));
    click(editor, ViewIds.imgIcon);
    Activity gallery = next(editor);
    // The first cell of the first row of the gallery's image table.
    View image = ((ViewGroup) ((ViewGroup) gallery.findViewById(ViewIds.dollarImagesTable)).getChildAt(0)).getChildAt(0);
    assertTrue(image.performClick());
    assertTrue(next(gallery) instanceof Activity_UnregisteredVersion);
    // Takes the unregistered screen's request off the gallery's queue, so the gallery's own result
    // is the one handed back next.
    shadowOf(gallery).getNextStartedActivityForResult();
    app().setShouldExport(true);
    assertTrue(image.performClick());
    returnResult(editor, gallery);
    click(editor, ViewIds.btnAction);
    returnResult(viewer, editor);
    DataGroup bank = group(saved().rootGroup, 0);
    assertEquals(List.of("Bank", "Money", "$Safe.png", "Login"),
        List.of(bank.title, bank.description, bank.imageFileName, bank.defaultTemplate));

    tap(viewer, "Bank");
    menu(viewer, R.id.EditMenuItem);
    editor = next(viewer);
    assertEquals("Bank", text(editor, ViewIds.editGroupTitle));
    assertEquals("Login", text(editor, ViewIds.btnTemplate));
    type(editor, ViewIds.editGroupTitle, "Savings");
    click(editor, ViewIds.btnTemplate);
    shadowOf(alert()).clickOnItem(0);
    click(editor, ViewIds.btnAction);
    returnResult(viewer, editor);
    bank = group(saved().rootGroup, 0);
    assertEquals("Savings", bank.title);
    // Changing only the title and the template leaves the icon chosen earlier untouched.
    assertEquals("$Safe.png", bank.imageFileName);
    // Picking item 0 in the template dialog leaves the group with no default template.
    assertNull(group(app().getRootContainer().rootGroup, 0).defaultTemplate);
    assertEquals("Savings", text(viewer, R.id.dvGroupDetailsTitle));

    key(viewer, KeyEvent.KEYCODE_BACK);
    // Deleting from a row's long-press menu asks first, with a message ending in the bracketed
    // title; confirming removes the group from the list and from the file.
    context(viewer, R.id.dvDeleteMenuItem, "Savings");
    assertTrue(shadowOf(alert()).getMessage().toString().endsWith("[Savings]"));
    press(DialogInterface.BUTTON_POSITIVE);
    assertEquals(List.of("Favorites"), rows(viewer));
    assertEquals(0, saved().rootGroup.groups.size());
  }

  /**
   * The move selector lists every group depth first, starting with the root: Root group, Bank, its
   * child Cards, then Shop. A group moved to the root is appended after the existing root groups.
   * Level up and level down swap a row with its neighbour, and every move is written to the file.
   */
  @Test
  public void moveRowsToAnotherGroupAndUpAndDownEachSaved() {
    addGroup(viewer, "Bank", "");
    addGroup(viewer, "Shop", "");
    tap(viewer, "Bank");
    addGroup(viewer, "Cards", "");
    addCard(viewer, "Visa", "", false);
    assertEquals(List.of("Root group", "Bank", "Cards", "Shop"), moveTo(viewer, "Visa", "Shop"));
    assertEquals(List.of("Cards"), rows(viewer));
    moveTo(viewer, "Cards", "Root group");
    assertEquals(List.of(), rows(viewer));
    DataGroup root = saved().rootGroup;
    // Bank at index 0 is left empty, Shop at index 1 holds Visa as its first item, and Cards was
    // appended at index 2.
    assertEquals("Visa", ((ElementGroup) group(root, 1).items.get(0)).name);
    assertEquals("Cards", group(root, 2).title);
    assertEquals(0, group(root, 0).groups.size());

    key(viewer, KeyEvent.KEYCODE_BACK);
    assertEquals(List.of("Bank", "Shop", "Cards", "Favorites"), rows(viewer));
    context(viewer, R.id.dvLevelUpMenuItem, "Cards");
    // Level up on Cards (index 2) swaps it with Shop; level down on Bank (index 0) then swaps it
    // with Cards.
    assertEquals(List.of("Bank", "Cards", "Shop", "Favorites"), rows(viewer));
    context(viewer, R.id.dvLevelDownMenuItem, "Bank");
    assertEquals(List.of("Cards", "Bank", "Shop", "Favorites"), rows(viewer));
    root = saved().rootGroup;
    assertEquals(List.of("Cards", "Bank", "Shop"), List.of(group(root, 0).title, group(root, 1).title, group(root, 2).title));
  }

  /**
   * Favorites gathers cards marked favourite at any depth; Visa lives inside Bank. Inside
   * Favorites, adding, editing and deleting are refused with a toast. Once the display preference
   * is off and the root list is rebuilt, the Favorites row is gone.
   */
  @Test
  public void favouriteCardsShowInTheFavoritesGroupWhichRefusesChangesAndCanBeHidden() {
    addGroup(viewer, "Bank", "");
    tap(viewer, "Bank");
    addCard(viewer, "Visa", "Credit", true);
    addCard(viewer, "Loan", "", false);
    key(viewer, KeyEvent.KEYCODE_BACK);
    addCard(viewer, "Note", "", false);
    // The editor's favourite checkbox is stored as the card element's favorite flag.
    assertTrue(((ElementGroup) group(saved().rootGroup, 0).items.get(0)).favorite);
    assertEquals(List.of("Bank", "Note", "Favorites"), rows(viewer));
    tap(viewer, "Favorites");
    assertEquals(List.of("Visa"), rows(viewer));
    // Favorites holds a card here, so the empty message stays hidden.
    assertEquals(View.GONE, viewer.findViewById(R.id.dvEmptyMessageTxt).getVisibility());
    refused(viewer, R.id.ToolsNewCardMenuItem, R.string.ManageItemsAreNotAvailabeMessage);
    refused(viewer, R.id.ToolsNewGroupMenuItem, R.string.ManageItemsAreNotAvailabeMessage);
    refused(viewer, R.id.EditMenuItem, R.string.ManageItemsAreNotAvailabeMessage);
    refused(viewer, R.id.DeleteMenuItem, R.string.DeleteRootGroupOptionIsNotAvailabeMessage);
    key(viewer, KeyEvent.KEYCODE_BACK);
    pref("displayFavoritesPref", false);
    tap(viewer, "Bank");
    key(viewer, KeyEvent.KEYCODE_BACK);
    assertEquals(List.of("Bank", "Note"), rows(viewer));
  }

  /**
   * Two cards are added so the check shows that the viewer opens the tapped card, not simply the
   * first one.
   */
  @Test
  public void tappingACardOpensTheCardViewerOnThatCard() {
    addCard(viewer, "Note", "Plain", false);
    addCard(viewer, "Visa", "Credit", false);
    tap(viewer, "Visa");
    Activity cardViewer = next(viewer);
    assertTrue(cardViewer instanceof Activity_DataCardViewer);
    assertEquals("Visa", text(cardViewer, R.id.cardTitleText));
    assertEquals("Credit", text(cardViewer, R.id.cardDescriptionText));
  }

  /**
   * The search ignores case and matches text in a card's title, its description or a field value,
   * at any depth. Hits appear root items first, then Bank's items in their order, and Loan, which
   * holds no match, is left out. An empty query clears the list and hides the count. The count
   * line is the label followed by ": " and the number.
   */
  @Test
  public void searchListsCardsWhoseTitleDescriptionOrFieldValueHoldsTheTextAndOpensOne() {
    addCard(viewer, "Gym locker", "", false);
    addGroup(viewer, "Bank", "");
    tap(viewer, "Bank");
    addCard(viewer, "Visa", "Locker key inside", false);
    addCardWithField(viewer, "Mail", "Note", "see LOCKER");
    addCard(viewer, "Loan", "", false);
    // Confirms the value reached the saved card's first field, so Mail's hit comes from that field
    // and not from its title.
    assertEquals("see LOCKER", ((Item) ((ElementGroup) group(saved().rootGroup, 0).items.get(1)).children.get(0)).data);
    menu(viewer, R.id.ToolsSearchMenuItem);
    Activity search = next(viewer);
    type(search, ViewIds.searchText, "locker");
    assertEquals(List.of("Gym locker", "Visa", "Mail"), results(search));
    assertEquals(search.getString(StringIds.searchResultsCount) + ": 3", text(search, ViewIds.resultCountText));
    type(search, ViewIds.searchText, "");
    assertEquals(List.of(), results(search));
    assertEquals(View.GONE, search.findViewById(ViewIds.resultCountText).getVisibility());
    type(search, ViewIds.searchText, "visa");
    ListView list = (ListView) search.findViewById(ViewIds.itemList);
    // Position and id are both 0, which opens the only hit, Visa.
    list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    Activity cardViewer = next(search);
    assertEquals("Visa", text(cardViewer, R.id.cardTitleText));
  }

  /**
   * Each pair matches a drawer button with the menu item it should mirror. For each pair, the menu
   * key opens the drawer and the button is clicked, which must close the drawer. The menu item is
   * then used, and the outcome strings of the two routes must be equal. Everything starts at level
   * 3, inside Bank then Cards.
   */
  @Test
  public void drawerButtonsDoWhatTheirMenuItemsDoAndTheMenuKeyTogglesTheDrawer() {
    addGroup(viewer, "Bank", "");
    tap(viewer, "Bank");
    addGroup(viewer, "Cards", "");
    tap(viewer, "Cards");
    int[][] pairs = {
        {R.id.dvHelpButton, R.id.HelpMenuItem}, {R.id.dvEditButton, R.id.EditMenuItem},
        {R.id.dvSearchButton, R.id.ToolsSearchMenuItem}, {R.id.dvLocateButton, R.id.ToolsNewCardTemplateMenuItem},
        {R.id.dvPocketButton, R.id.ToolsNewGroupMenuItem}, {R.id.dvPrefButton, R.id.PreferencesMenuItem},
        {R.id.dvOthersButton, R.id.OtherToolsMenuItem}, {R.id.dvWipeButton, R.id.DeleteMenuItem},
        {R.id.dvNewItemButton, R.id.ToolsNewCardMenuItem}, {R.id.dvBackButton, android.R.id.home}};
    List<String> byButton = new ArrayList<String>();
    List<String> byMenu = new ArrayList<String>();
    for (int[] pair : pairs) {
      // settle lets the drawer's animation finish on the looper clock before isOpened is read.
      key(viewer, KeyEvent.KEYCODE_MENU);
      settle();
      assertTrue(drawer(viewer).isOpened());
      // Clears earlier starts, so outcome sees only what the button did.
      drain(viewer);
      click(viewer, pair[0]);
      settle();
      assertFalse(drawer(viewer).isOpened());
      byButton.add(outcome(viewer));
      // The back button left the viewer at level 2, so Cards is entered again before the menu
      // route runs from the same level.
      if (pair[1] == android.R.id.home) tap(viewer, "Cards");
      drain(viewer);
      menu(viewer, pair[1]);
      byMenu.add(outcome(viewer));
    }
    assertEquals(byMenu, byButton);
    // Each entry is a prefix of class/request code/extras plus the level. The edit entry stops
    // partway because further extras follow it. Delete only shows a confirm dialog, its message
    // ending in "\n\n[Cards]", and stays at level 3. Back starts nothing, so its entry is "-", and
    // it lands at level 2.
    String[] expected = {
        Activity_WebViewer.class.getName() + "/-1/{FileName=index.html, FilePath=help/en/, RequestCode=2} level 3",
        Activity_DataGroupEditor.class.getName() + "/2/{DataGroupDefaultTemplateName=null, DataGroupDescription=, ",
        Activity_SearchForString.class.getName() + "/-1/ level 3",
        Activity_DataCardTemplatesEditor.class.getName() + "/49/{RequestCode=49} level 3",
        Activity_DataGroupEditor.class.getName() + "/1/{RequestCode=1} level 3",
        Activity_Preferences.class.getName() + "/-1/ level 3",
        Activity_SelectOperationOnUserData.class.getName() + "/-1/ level 3",
        "- dialog " + viewer.getString(R.string.Alert3Message) + "\n\n[Cards] level 3",
        Activity_DataCardEditor.class.getName() + "/17/{RequestCode=17} level 3",
        "- level 2"};
    // A prefix match copes with entries cut short, and the actual outcome becomes the failure
    // message.
    for (int i = 0; i < expected.length; i++) assertTrue(byButton.get(i), byButton.get(i).startsWith(expected[i]));

    // The second menu key closes the drawer the first one opened.
    key(viewer, KeyEvent.KEYCODE_MENU);
    settle();
    key(viewer, KeyEvent.KEYCODE_MENU);
    settle();
    assertFalse(drawer(viewer).isOpened());
    // The close button asks first. Confirming finishes the viewer, empties the in-memory root of
    // groups and leaves a one-entry navigation stack.
    click(viewer, R.id.dvCloseButton);
    assertEquals(viewer.getString(R.string.Alert1Message), shadowOf(alert()).getMessage().toString());
    press(DialogInterface.BUTTON_POSITIVE);
    assertTrue(viewer.isFinishing());
    assertEquals(0, app().getRootContainer().rootGroup.groups.size());
    assertEquals(1, app().getNavigationStack().size());
  }

  /**
   * With the drawer preference off, the drawer and its handle are hidden and the menu key no
   * longer opens it. About shows the unregistered text and the version name, and tapping the row
   * around that text closes the dialog. Update opens a market VIEW intent, but once activities are
   * checked and none resolves it, nothing starts and a toast says so.
   */
  @Test
  public void withoutTheDrawerAboutSaysUnregisteredAndUpdateOpensTheMarketOrSaysNoneIsPresent() {
    pref("enableSlidingDrawerPref", false);
    // The new preference takes effect in a new viewer, so the current one is finished and the
    // vault is reopened.
    viewer.finish();
    viewer = openVault(PW);
    assertEquals(View.GONE, drawer(viewer).getVisibility());
    assertEquals(View.GONE, viewer.findViewById(R.id.dvDrawButton).getVisibility());
    key(viewer, KeyEvent.KEYCODE_MENU);
    settle();
    assertFalse(drawer(viewer).isOpened());

    menu(viewer, R.id.AboutMenuItem);
    Dialog about = ShadowDialog.getLatestDialog();
    assertTrue(about.isShowing());
    assertEquals(viewer.getString(R.string.UnregisteredMessage), dialogText(about, R.id.AboutUnregisteredTxt));
    assertTrue(dialogText(about, R.id.AboutVersionTxt).endsWith(" " + AppUtils.getAppVersionName(viewer)));
    assertTrue(((View) about.findViewById(R.id.AboutUnregisteredTxt).getParent()).performClick());
    assertFalse(about.isShowing());

    Menu options = shadowOf(viewer).getOptionsMenu();
    // Preparing the shadow's options menu directly sets item visibility from the viewer's current
    // state.
    viewer.onPrepareOptionsMenu(options);
    assertTrue(options.findItem(R.id.UpdateMenuItem).isVisible());
    drain(viewer);
    menu(viewer, R.id.UpdateMenuItem);
    Intent market = shadowOf(viewer).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, market.getAction());
    assertEquals("market://details?id=com.example.securevaultfull", market.getDataString());
    // Makes Robolectric refuse to start an intent that no activity resolves, as on a device
    // without the market.
    shadowOf(app()).checkActivities(true);
    menu(viewer, R.id.UpdateMenuItem);
    assertNull(shadowOf(viewer).getNextStartedActivity());
    assertEquals(viewer.getString(StringIds.marketNotFound), lastToast());
  }

  /**
   * Root has no edit or delete, and the Favorites row refuses edit, move, delete and level up,
   * each with its own toast. Level up on the first row and level down on the last are no-ops that
   * do not rewrite the file. A group cannot be moved into itself or into its own child. Reordering
   * is refused unless the sort mode is manual.
   */
  @Test
  public void rootFavoritesRowAndOrderMovesAreGuarded() {
    addGroup(viewer, "Bank", "");
    addGroup(viewer, "Shop", "");
    refused(viewer, R.id.EditMenuItem, R.string.ManageItemsAreNotAvailabeMessage);
    refused(viewer, R.id.DeleteMenuItem, R.string.DeleteRootGroupOptionIsNotAvailabeMessage);
    contextRefused(viewer, R.id.dvEditMenuItem, "Favorites", R.string.ManageItemsAreNotAvailabeMessage);
    contextRefused(viewer, R.id.MoveMenuItem, "Favorites", R.string.GroupPositionEqualityError);
    contextRefused(viewer, R.id.dvDeleteMenuItem, "Favorites", R.string.DeleteRootGroupOptionIsNotAvailabeMessage);
    contextRefused(viewer, R.id.dvLevelUpMenuItem, "Favorites", R.string.GroupPositionEqualityError);
    // A file timestamp taken before the boundary moves; if it is unchanged afterwards, no save
    // happened.
    long savedAt = new File(PersistentStorage.vaultFile).lastModified();
    context(viewer, R.id.dvLevelUpMenuItem, "Bank");
    context(viewer, R.id.dvLevelDownMenuItem, "Shop");
    assertEquals(List.of("Bank", "Shop", "Favorites"), rows(viewer));
    assertEquals(savedAt, new File(PersistentStorage.vaultFile).lastModified());
    // The selector offers Bank itself as a target, and picking it is refused.
    moveTo(viewer, "Bank", "Bank");
    assertEquals(viewer.getString(R.string.GroupPositionEqualityError), lastToast());
    assertEquals(List.of("Bank", "Shop", "Favorites"), rows(viewer));
    tap(viewer, "Bank");
    addGroup(viewer, "Cards", "");
    key(viewer, KeyEvent.KEYCODE_BACK);
    moveTo(viewer, "Bank", "Cards");
    assertEquals(viewer.getString(R.string.GroupPositionEqualityError), lastToast());
    assertEquals(List.of("Bank", "Shop", "Favorites"), rows(viewer));
    // After the refused move, Cards is still Bank's first child in the file.
    assertEquals("Cards", group(group(saved().rootGroup, 0), 0).title);
    pref("dataItemsSortModePref", "AlphabeticalDescending");
    contextRefused(viewer, R.id.dvLevelDownMenuItem, "Bank", R.string.MoveOnlyWithManualSort);
    assertEquals("Bank", group(saved().rootGroup, 0).title);
  }

  /**
   * Back first closes an open drawer without changing level, leaving a stack size of 2. The next
   * back goes up to root, and the one after asks before closing; the negative button keeps the
   * viewer open with its rows.
   */
  @Test
  public void backClosesTheDrawerFirstThenGoesUpAndAtTheRootAsksBeforeClosing() {
    addGroup(viewer, "Bank", "");
    tap(viewer, "Bank");
    key(viewer, KeyEvent.KEYCODE_MENU);
    settle();
    key(viewer, KeyEvent.KEYCODE_BACK);
    settle();
    assertFalse(drawer(viewer).isOpened());
    assertEquals(2, app().getNavigationStack().size());
    key(viewer, KeyEvent.KEYCODE_BACK);
    assertTrue(app().isAtRootLevel());
    key(viewer, KeyEvent.KEYCODE_BACK);
    assertEquals(viewer.getString(R.string.Alert1Message), shadowOf(alert()).getMessage().toString());
    press(DialogInterface.BUTTON_NEGATIVE);
    assertFalse(viewer.isFinishing());
    assertEquals(List.of("Bank", "Favorites"), rows(viewer));
  }

  /**
   * Deleting the open group from the options menu asks first, and the negative button leaves the
   * path unchanged. Confirming returns to the parent, whose list is then empty, and the removal is
   * saved.
   */
  @Test
  public void deletingTheOpenGroupFromTheMenuAsksThenShowsTheParentAndSaves() {
    addGroup(viewer, "Bank", "");
    tap(viewer, "Bank");
    addGroup(viewer, "Cards", "");
    tap(viewer, "Cards");
    menu(viewer, R.id.DeleteMenuItem);
    assertTrue(shadowOf(alert()).getMessage().toString().endsWith("[Cards]"));
    press(DialogInterface.BUTTON_NEGATIVE);
    assertEquals("Bank\n  Cards", text(viewer, R.id.dvGroupDetailsTitle));
    menu(viewer, R.id.DeleteMenuItem);
    press(DialogInterface.BUTTON_POSITIVE);
    assertEquals("Bank", text(viewer, R.id.dvGroupDetailsTitle));
    assertEquals(List.of(), rows(viewer));
    assertEquals(0, group(saved().rootGroup, 0).groups.size());
  }

  /**
   * Back in an editor holding changes asks to discard instead of finishing, and confirming adds no
   * group. The next new-group editor shows no template, so the pick made in the discarded one is
   * not carried over. Back in an unchanged editor finishes it at once.
   */
  @Test
  public void discardingGroupEditorChangesAddsNothingAndForgetsThePendingTemplate() {
    addTemplate(viewer, "Login");
    menu(viewer, R.id.ToolsNewGroupMenuItem);
    Activity editor = next(viewer);
    type(editor, ViewIds.editGroupTitle, "Bank");
    click(editor, ViewIds.btnTemplate);
    shadowOf(alert()).clickOnItem(1);
    key(editor, KeyEvent.KEYCODE_BACK);
    assertFalse(editor.isFinishing());
    assertEquals(editor.getString(StringIds.confirmDiscardChanges), shadowOf(alert()).getMessage().toString());
    press(DialogInterface.BUTTON_POSITIVE);
    returnResult(viewer, editor);
    assertEquals(List.of("Favorites"), rows(viewer));
    menu(viewer, R.id.ToolsNewGroupMenuItem);
    editor = next(viewer);
    assertEquals(editor.getString(StringIds.noTemplateSelected), text(editor, ViewIds.btnTemplate));
    key(editor, KeyEvent.KEYCODE_BACK);
    assertTrue(editor.isFinishing());
  }

  /**
   * Unmarking in the card viewer is saved as soon as it is confirmed. The Favorites list drops the
   * card after the viewer goes through pause, resume and idle, the lifecycle it sees on returning.
   */
  @Test
  public void favoritesGroupDropsACardUnmarkedInTheCardViewerOnReturn() {
    addCard(viewer, "Visa", "", true);
    tap(viewer, "Favorites");
    tap(viewer, "Visa");
    Activity cardViewer = next(viewer);
    click(cardViewer, R.id.unfavoriteButton);
    press(DialogInterface.BUTTON_POSITIVE);
    assertFalse(((ElementGroup) saved().rootGroup.items.get(0)).favorite);
    key(cardViewer, KeyEvent.KEYCODE_BACK);
    assertTrue(cardViewer.isFinishing());
    ShadowInstrumentation.getInstrumentation().callActivityOnPause(viewer);
    ShadowInstrumentation.getInstrumentation().callActivityOnResume(viewer);
    idle();
    assertEquals(List.of(), rows(viewer));
  }

  // Helpers: a user's gestures on the app's screens.

  static ListView list(Activity_DataGroupViewer viewer) {
    // The viewer's main list; every caller casts its adapter to ItemRowAdapter.
    return (ListView) viewer.findViewById(R.id.dvDocItemsList);
  }

  /**
   * Titles are read from the adapter, not from views, so rows not laid out on screen are included
   * too.
   */
  static List<String> rows(Activity_DataGroupViewer viewer) {
    List<String> titles = new ArrayList<String>();
    ItemRowAdapter adapter = (ItemRowAdapter) list(viewer).getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) titles.add(adapter.getRow(i).title);
    return titles;
  }

  /**
   * Index of the first row with this title. An absent title fails at once, naming the current
   * rows, instead of passing -1 on.
   */
  static int row(Activity_DataGroupViewer viewer, String title) {
    int index = rows(viewer).indexOf(title);
    assertTrue(title + " not in " + rows(viewer), index >= 0);
    return index;
  }

  /**
   * Clicks a freshly built row view with position and id both set to the index, then idles so work
   * posted by the click runs.
   */
  static void tap(Activity_DataGroupViewer viewer, String title) {
    ListView list = list(viewer);
    int index = row(viewer, title);
    list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
    idle();
  }

  /**
   * Calls onOptionsItemSelected with a menu item that has only an id, so an item runs whether or
   * not the inflated menu currently shows it.
   */
  static boolean menu(Activity activity, int id) {
    boolean handled = activity.onOptionsItemSelected(new RoboMenuItem(id));
    idle();
    return handled;
  }

  /** Picks an item of the row's long-press menu. */
  static boolean context(Activity_DataGroupViewer viewer, int id, String title) {
    // The context info gives the row position with a null target view and id 0. The subclassed
    // item returns it from getMenuInfo, the only place the handler can find which row was
    // long-pressed.
    final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, row(viewer, title), 0);
    boolean handled = viewer.onContextItemSelected(new RoboMenuItem(id) {
      @Override
      public ContextMenu.ContextMenuInfo getMenuInfo() {
        return info;
      }
    });
    idle();
    return handled;
  }

  /**
   * Sends a full press, down then up, so handlers acting on either edge see it.
   */
  static void key(Activity activity, int keyCode) {
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    idle();
  }

  /**
   * Advances the main looper's clock by two seconds, running delayed steps such as the drawer
   * opening or closing.
   */
  static void settle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }

  /**
   * EditText.setText notifies text watchers, which is how the search screen updates its results
   * without any other gesture.
   */
  static void type(Activity activity, int id, String text) {
    ((EditText) activity.findViewById(id)).setText(text);
  }

  /**
   * The most recently created alert dialog, which may already be dismissed, or null if none was
   * shown.
   */
  static AlertDialog alert() {
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  /**
   * Clicks a button, such as DialogInterface.BUTTON_POSITIVE, on the latest alert, then idles so
   * its handler's posted work runs.
   */
  static void press(int button) {
    alert().getButton(button).performClick();
    idle();
  }

  static String dialogText(Dialog dialog, int id) {
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }

  /**
   * Accepts only Boolean or String values. commit writes synchronously, so the next read of the
   * preference sees the new value.
   */
  static void pref(String key, Object value) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app()).edit();
    if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
    else editor.putString(key, (String) value);
    editor.commit();
  }

  /**
   * The viewer's sliding drawer, checked with isOpened or getVisibility.
   */
  static SlidingDrawer drawer(Activity_DataGroupViewer viewer) {
    return (SlidingDrawer) viewer.findViewById(R.id.dvDrawer);
  }

  /** Forgets the screens started so far, so that the next outcome shows only what follows. */
  static void drain(Activity activity) {
    while (shadowOf(activity).getNextStartedActivityForResult() != null) {}
    while (shadowOf(activity).getNextStartedActivity() != null) {}
  }

  /** What the last action left: the screen it started (class, request code, extras), a dialog, the level. */
  static String outcome(Activity_DataGroupViewer viewer) {
    // The expected list shows plain starts here too, with request code -1. The matching entry in
    // the plain queue is therefore taken as well, to keep the two queues in step.
    ShadowActivity.IntentForResult started = shadowOf(viewer).getNextStartedActivityForResult();
    shadowOf(viewer).getNextStartedActivity();
    String result = "-";
    if (started != null) {
      Bundle extras = started.intent.getExtras();
      // A TreeMap orders extras by key, so the string is the same on every run and can match a
      // fixed prefix.
      TreeMap<String, Object> map = new TreeMap<String, Object>();
      if (extras != null) for (String key : extras.keySet()) map.put(key, extras.get(key));
      // An empty map adds nothing after the last slash, as in "/-1/ level 3".
      result = started.intent.getComponent().getClassName() + "/" + started.requestCode + "/" + (map.isEmpty() ? "" : map);
    }
    AlertDialog dialog = alert();
    // A dialog still showing is recorded and then dismissed, so the next step starts without it.
    if (dialog != null && dialog.isShowing()) {
      result += " dialog " + shadowOf(dialog).getMessage();
      dialog.dismiss();
    }
    // The level is the navigation stack size, which is 1 at root.
    return result + " level " + app().getNavigationStack().size();
  }

  /**
   * A refusal means a toast with the given message, no started screen and no alert at any point in
   * the test so far.
   */
  static void refused(Activity_DataGroupViewer viewer, int menuId, int message) {
    menu(viewer, menuId);
    assertEquals(viewer.getString(message), lastToast());
    assertNull(shadowOf(viewer).getNextStartedActivity());
    assertNull(alert());
  }

  /**
   * Drains first because earlier steps in the test may have started screens; unlike refused, it
   * does not check alerts.
   */
  static void contextRefused(Activity_DataGroupViewer viewer, int menuId, String title, int message) {
    drain(viewer);
    context(viewer, menuId, title);
    assertEquals(viewer.getString(message), lastToast());
    assertNull(shadowOf(viewer).getNextStartedActivity());
  }

  /**
   * Reopens the vault from its file with PW, so assertions check what was persisted; a document
   * that fails to open fails the test.
   */
  static CardDocument saved() {
    CardDocument doc = VaultStorageTest.open(app(), PersistentStorage.vaultFile, PW);
    assertNotNull(doc);
    return doc;
  }

  /**
   * The subgroup at this index; a cast is needed because the groups list is not typed as
   * DataGroup.
   */
  static DataGroup group(DataGroup parent, int index) {
    return (DataGroup) parent.groups.get(index);
  }

  /** New group through the menu and the group editor. */
  static void addGroup(Activity_DataGroupViewer viewer, String title, String description) {
    menu(viewer, R.id.ToolsNewGroupMenuItem);
    Activity editor = next(viewer);
    type(editor, ViewIds.editGroupTitle, title);
    type(editor, ViewIds.editGroupDescription, description);
    click(editor, ViewIds.btnAction);
    returnResult(viewer, editor);
  }

  /** New card through the menu and the card editor. */
  static void addCard(Activity_DataGroupViewer viewer, String title, String description, boolean favourite) {
    menu(viewer, R.id.ToolsNewCardMenuItem);
    Activity editor = next(viewer);
    type(editor, ViewIds.cardTitle, title);
    type(editor, ViewIds.cardDescription, description);
    if (favourite) editor.findViewById(ViewIds.favoriteCheck).performClick();
    click(editor, ViewIds.trackChangesButton);
    returnResult(viewer, editor);
  }

  /** New card with one text field, added through the card editor's fields editor. */
  static void addCardWithField(Activity_DataGroupViewer viewer, String title, String field, String value) {
    menu(viewer, R.id.ToolsNewCardMenuItem);
    Activity editor = next(viewer);
    type(editor, ViewIds.cardTitle, title);
    menu(editor, ViewIds.editFieldsMenuItem);
    Activity fields = next(editor);
    menu(fields, ViewIds.MENU_FIELDS_ADD);
    Activity fieldEditor = next(fields);
    type(fieldEditor, ViewIds.edit_fieldtitle, field);
    click(fieldEditor, ViewIds.btn_confirm);
    returnResult(fields, fieldEditor);
    key(fields, KeyEvent.KEYCODE_BACK);
    returnResult(editor, fields);
    ((EditText) editor.findViewById(0)).setText(value);
    click(editor, ViewIds.trackChangesButton);
    returnResult(viewer, editor);
  }

  /** New template with no fields, through the templates list and the template editor. */
  static void addTemplate(Activity_DataGroupViewer viewer, String title) {
    menu(viewer, R.id.ToolsNewCardTemplateMenuItem);
    Activity templates = next(viewer);
    menu(templates, ViewIds.menuAddTemplate);
    Activity editor = next(templates);
    type(editor, ViewIds.edit_templatetitle, title);
    click(editor, ViewIds.btn_confirm);
    returnResult(templates, editor);
    key(templates, KeyEvent.KEYCODE_BACK);
    returnResult(viewer, templates);
  }

  /** Long-press Move on a row, then tap a group in the selector; returns the groups offered. */
  static List<String> moveTo(Activity_DataGroupViewer viewer, String title, String target) {
    context(viewer, R.id.MoveMenuItem, title);
    Activity selector = next(viewer);
    ListView list = (ListView) selector.findViewById(ViewIds.listItems);
    ItemRowAdapter adapter = (ItemRowAdapter) list.getAdapter();
    List<String> offered = new ArrayList<String>();
    for (int i = 0; i < adapter.getCount(); i++) offered.add(adapter.getRow(i).title);
    int index = offered.indexOf(target);
    list.performItemClick(adapter.getView(index, null, list), index, index);
    returnResult(viewer, selector);
    return offered;
  }

  /**
   * The adapter check in the loop condition returns an empty list when the results list has no
   * adapter.
   */
  static List<String> results(Activity search) {
    List<String> titles = new ArrayList<String>();
    ItemRowAdapter adapter = (ItemRowAdapter) ((ListView) search.findViewById(ViewIds.itemList)).getAdapter();
    for (int i = 0; adapter != null && i < adapter.getCount(); i++) titles.add(adapter.getRow(i).title);
    return titles;
  }

  /** An image file in the vault's Images folder, as the gallery lists them. */
  static void savePng(String name) throws Exception {
    FileOutputStream out = new FileOutputStream(new File(PersistentStorage.imagesDirectory, name));
    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    out.close();
  }
}
