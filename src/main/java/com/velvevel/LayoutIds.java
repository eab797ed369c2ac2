/*
 * Collects layout resource ids in public static int fields, so other code can name layouts through
 * this class. All fields but layoutRes1 copy their value from the generated R.layout class when
 * this class is initialized. The fields are not final, so any code can reassign one, and every
 * later reader then sees the new id instead of the resource's.
 */
package com.velvevel;

public final class LayoutIds {

  /**
   * A fixed literal rather than an R.layout reference, so it does not follow any change in the
   * generated ids.
   */
  public static int layoutRes1 = 2130968576;

  /**
   * Activity screen layouts, each copied from the R.layout entry with the matching name.
   */
  public static int activityExportToFiles = R.layout.activity_export_to_files;
  public static int activityGroupEditor = R.layout.activity_group_editor;
  public static int activityGroupSelector = R.layout.activity_group_selector;
  public static int activityTemplatesEditor = R.layout.activity_templates_editor;
  public static int activityUnregisteredVersion = R.layout.activity_unregistered_version;
  public static int activityWebViewer = R.layout.activity_web_viewer;
  /**
   * These names keep the underscore spelling of their resources, unlike the camel-case fields
   * around them.
   */
  public static int activity_datacardfieldeditor = R.layout.activity_datacardfieldeditor;
  public static int activity_datacardfieldseditor = R.layout.activity_datacardfieldseditor;
  public static int activity_datacardtemplateeditor = R.layout.activity_datacardtemplateeditor;
  /**
   * Keypad layouts come in alternate, classic and plain sets, each with Capitals, Numbers and
   * Smalls variants.
   */
  public static int alternateKeypadCapitals = R.layout.alternate_keypad_capitals;
  public static int alternateKeypadNumbers = R.layout.alternate_keypad_numbers;
  public static int alternateKeypadSmalls = R.layout.alternate_keypad_smalls;
  /**
   * Row layout for one entry in a backup list.
   */
  public static int backupListItem = R.layout.backup_list_item;
  public static int classicKeypadCapitals = R.layout.classic_keypad_capitals;
  public static int classicKeypadNumbers = R.layout.classic_keypad_numbers;
  public static int classicKeypadSmalls = R.layout.classic_keypad_smalls;
  public static int customTitle = R.layout.custom_title;
  public static int custom_titlebar = R.layout.custom_titlebar;
  public static int dataCardEditor = R.layout.data_card_editor;
  public static int dataCardField = R.layout.data_card_field;
  public static int fileBrowser = R.layout.file_browser;
  public static int fileListItem = R.layout.file_list_item;
  public static int folderBrowser = R.layout.folder_browser;
  public static int generatePassword = R.layout.generate_password;
  public static int groupRow = R.layout.group_row;
  public static int imageCell = R.layout.image_cell;
  public static int imageRow = R.layout.image_row;
  public static int imagesGallery = R.layout.images_gallery;
  public static int itemRow = R.layout.item_row;
  /**
   * Keyboard layouts come in alternate, classic and plain families, each split into pages 1 to 3.
   */
  public static int keyboardAltPage1 = R.layout.keyboard_alt_page1;
  public static int keyboardAltPage2 = R.layout.keyboard_alt_page2;
  public static int keyboardAltPage3 = R.layout.keyboard_alt_page3;
  public static int keyboardClassicPage1 = R.layout.keyboard_classic_page1;
  public static int keyboardClassicPage2 = R.layout.keyboard_classic_page2;
  public static int keyboardClassicPage3 = R.layout.keyboard_classic_page3;
  public static int keyboardPage1 = R.layout.keyboard_page1;
  public static int keyboardPage2 = R.layout.keyboard_page2;
  public static int keyboardPage3 = R.layout.keyboard_page3;
  public static int keypadCapitals = R.layout.keypad_capitals;
  public static int keypadNumbers = R.layout.keypad_numbers;
  public static int keypadSmalls = R.layout.keypad_smalls;
  /**
   * List item layouts for data card fields and field formats.
   */
  public static int listitem_datacardfield = R.layout.listitem_datacardfield;
  public static int listitem_fieldformat = R.layout.listitem_fieldformat;
  public static int prepareForPrint = R.layout.prepare_for_print;
  public static int restoreFromBackup = R.layout.restore_from_backup;
  public static int searchForString = R.layout.search_for_string;
  public static int selectOperationOnUserData = R.layout.select_operation_on_user_data;
  public static int templateDialogRow = R.layout.template_dialog_row;
  public static int templateListItem = R.layout.template_list_item;
  public static int templateRow = R.layout.template_row;
  /**
   * Three toast layouts named info, simple and unique.
   */
  public static int toast_info = R.layout.toast_info;
  public static int toast_simple = R.layout.toast_simple;
  public static int toast_unique = R.layout.toast_unique;
}
