/*
 * Displays the card that PersistentStorage reports as current: its image, title, description and a
 * list built only from fields whose data is non-empty. Options menu items, action buttons, context
 * menu picks and managed dialogs all become actions on that card. Editing is a round trip:
 * startEditor flattens the card into intent extras under request code 18, and onActivityResult
 * rebuilds its fields from the same keys, saves the vault and repopulates the view. Request code 4
 * returns a folder for exporting a file field. The file info dialog relies on contextMenuPosition
 * being set by the context menu before showDialog(16).
 */
package com.velvevel;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dortevo.cards.CardCrypto;
import com.dortevo.cards.DataGroup;
import com.dortevo.cards.ElementGroup;
import com.dortevo.cards.Item;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Activity_DataCardViewer extends ProtectedActivity
{
	
	/**
	 * Adapter position, not index into the card's children, of the row whose file info was asked
	 * for. onContextItemSelected sets it just before showDialog(16), and both onCreateDialog and
	 * onPrepareDialog read it back, so it must be set first; -1 means no row yet. Being static, it
	 * is shared by every instance of this activity.
	 */
	private static int contextMenuPosition = -1;
	/**
	 * Cleared in onCreate and set to true once an edit result with RESULT_OK has been applied to
	 * the card.
	 */
	private static boolean cardEdited;
	/**
	 * Built by onCreateDialog for id 512. When that id is created again, the progress and maximum
	 * of the dialog held here are copied into the new one before it replaces this reference.
	 */
	public static ProgressDialog progressDialog = null;
	
	/**
	 * Exactly one of the two buttons is shown, chosen by the card's favorite flag. Without a
	 * current card, nothing changes.
	 */
	final void updateFavoriteButtons() {
		if (((PersistentStorage) getApplicationContext()).getCurrentData() == null)
			return;
		// Each button is looked up and null-checked on its own, so a layout that lacks one of them
		// still updates the other.
		Button favoriteButton = (Button) findViewById(R.id.favoriteButton);
		if (favoriteButton != null)
			favoriteButton.setVisibility(((PersistentStorage) getApplicationContext()).getCurrentData().favorite ? View.GONE : View.VISIBLE);
		Button unfavoriteButton = (Button) findViewById(R.id.unfavoriteButton);
		if (unfavoriteButton != null)
			unfavoriteButton.setVisibility(((PersistentStorage) getApplicationContext()).getCurrentData().favorite ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Flattens a card into extras and starts the editor for result with request code 18, which is
	 * also sent as the "RequestCode" extra. Field i is stored under the prefix "DataCardField" + i
	 * + "-", so with two fields the second title goes under "DataCardField1-FieldTitle".
	 * onActivityResult reads exactly these keys, so the two must change together. The result is
	 * delivered to the activity passed in.
	 */
	protected static void startEditor(ElementGroup dataCard, Activity activity) {
		Intent intent = new Intent(activity, Activity_DataCardEditor.class);
		intent.putExtra("RequestCode", 18);
		intent.putExtra("DataCardTitle", dataCard.name);
		intent.putExtra("DataCardDescription", dataCard.description);
		intent.putExtra("DataCardImageFileName", dataCard.imageFileName);
		intent.putExtra("DataCardFavorite", dataCard.favorite);
		intent.putExtra("DataCardFieldsCount", dataCard.children.size());
		for (int i = 0; i < dataCard.children.size(); i++) {
			Item dataField = (Item) dataCard.children.get(i);
			String index = "DataCardField" + String.valueOf(i) + "-";
			intent.putExtra(index + "FieldTitle", dataField.name);
			intent.putExtra(index + "FieldFormat", dataField.kind);
			intent.putExtra(index + "FieldMasked", dataField.flag);
			// The value key is left out when data is null, so the editor then reads null for it;
			// the raw bytes key is always written, even with null bytes.
			if (dataField.data != null)
				intent.putExtra(index + "FieldValue", dataField.data);
			intent.putExtra(index + "FieldRawData", dataField.bytes);
		}
		activity.getApplicationContext();
		PersistentStorage.isSupported();
		activity.startActivityForResult(intent, 18);
	}

	/**
	 * Example: "+1 (555) 010-2030" becomes "+15550102030", because a leading "+" is kept and every
	 * other non-digit, including any later "+", is dropped.
	 */
	private void dialPhone(String number) {
		// keep a leading "+" and the digits only
		String phoneNumber = "";
		if (number.startsWith("+"))
			phoneNumber += "+";
		for (int i = 0; i < number.length(); i++) {
			switch (number.charAt(i)) {
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					phoneNumber += number.charAt(i);
					break;
			}
		}
		// With nothing left after filtering, for example from "ext." or an empty string, no intent
		// is started. ACTION_DIAL only opens the dialer with the number filled in; it does not
		// place the call.
		if (phoneNumber.length() != 0) {
			AppUtils.writeLog(getClass().getCanonicalName() + ".ACTION_DIAL");
			try {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
			} catch (Exception exception) {
				AppUtils.showSimpleToast(this, "Unable to launch phone dialer!", false);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request codes 18 (editor) and 4 (folder browser) are handled, and each does nothing
		// unless the result is RESULT_OK.
		switch (requestCode) {
			case 18:
				if (resultCode == RESULT_OK) {
					// Without a current card the editor's result is dropped entirely.
					if (((PersistentStorage) getApplicationContext()).getCurrentData() == null)
						return;
					ElementGroup dataCard = ((PersistentStorage) getApplicationContext()).getCurrentData();
					dataCard.name = data.getStringExtra("DataCardTitle");
					dataCard.description = data.getStringExtra("DataCardDescription");
					dataCard.imageFileName = data.getStringExtra("DataCardImageFileName");
					dataCard.favorite = data.getBooleanExtra("DataCardFavorite", false);
					// stored files of the old fields are deleted unless a new field still refers to them
					ArrayList<String> filesToDelete = new ArrayList<String>();
					// Stored paths of the old kind 9 fields must be gathered before children is
					// cleared, since afterwards the old items can no longer be reached here. Each
					// entry has the form filesDirectory + getSecond().
					for (Item dataField : (ArrayList<Item>) dataCard.children) {
						switch (dataField.kind) {
							case 9:
								filesToDelete.add(PersistentStorage.filesDirectory + dataField.getSecond());
								break;
						}
					}
					// The children are rebuilt as new Item objects in the editor's order; rows
					// built by populateCard still hold the old items until it runs again below.
					dataCard.children.clear();
					int dataFieldsSize = data.getIntExtra("DataCardFieldsCount", 0);
					// pairs of source path and stored path
					ArrayList<String> filesToEncrypt = new ArrayList<String>();
					for (int n = 0; n < dataFieldsSize; n++) {
						Item dataField = new Item();
						String index = "DataCardField" + String.valueOf(n) + "-";
						dataField.name = data.getStringExtra(index + "FieldTitle");
						// A missing format extra falls back to kind 1.
						dataField.kind = data.getByteExtra(index + "FieldFormat", (byte) 1);
						dataField.flag = data.getBooleanExtra(index + "FieldMasked", false);
						dataField.data = data.getStringExtra(index + "FieldValue");
						switch (dataField.kind) {
							case 9:
								String dataFieldFolders = PersistentStorage.filesDirectory;
								File folders = new File(dataFieldFolders);
								// The files directory is created before a stored path inside it is
								// chosen.
								folders.mkdirs();
								String fromPath = dataField.getFirst();
								// With no source path, the field is still added but no file is
								// stored or encrypted for it.
								if (fromPath.equals("")) {
									break;
								}
								String toPath = dataField.getSecond();
								// An empty stored name marks a newly attached file: the stored
								// path is filesDirectory plus CardCrypto.hashWithTime(fromPath),
								// and the pair keeps only file names. For "/sdcard/doc.pdf" stored
								// as filesDirectory + "H", the pair becomes ("doc.pdf", "H") and
								// {"/sdcard/doc.pdf", filesDirectory + "H"} is queued for
								// encryption.
								if (toPath.equals("")) {
									toPath = dataFieldFolders + CardCrypto.hashWithTime(fromPath);
									File inputFile = new File(fromPath);
									File outputFile = new File(toPath);
									dataField.setPair(inputFile.getName(), outputFile.getName());
									filesToEncrypt.add(fromPath);
									filesToEncrypt.add(toPath);
								} else {
									// A field that still names a stored file keeps it: its path,
									// built the same way as in the loop over the old fields, is
									// taken off the delete list.
									filesToDelete.remove(dataFieldFolders + toPath);
								}
								break;
							case 10:
								// The whole file is read into memory and kept on the field.
								// Afterwards data holds only the file name, not the path. If
								// reading fails, data keeps the full path and the field is still
								// added. Bytes the editor sends back are kept while data names no
								// file to read.
								String path = dataField.data;
								dataField.bytes = data.getByteArrayExtra(index + "FieldRawData");
								if (dataField.bytes != null && !new File(path).isFile())
									break;
								try {
									FileInputStream inputStream = new FileInputStream(path);
									ByteArrayOutputStream bytes = new ByteArrayOutputStream();
									byte[] buffer = new byte[1024];
									int bytesRead;
									while ((bytesRead = inputStream.read(buffer)) != -1) {
										bytes.write(buffer, 0, bytesRead);
									}
									bytes.flush();
									dataField.bytes = bytes.toByteArray();
									bytes.close();
									inputStream.close();
									dataField.data = new File(path).getName();
									AppUtils.showInfoToast(this, getString(R.string.fileAttached), false);
								} catch (IOException e) {
									AppUtils.showSimpleToast(this, getString(R.string.fileAttachFailed), false);
								}
								break;
						}
						dataCard.children.add(dataField);
					}
					// Deletion runs only after every new field has been processed, so a stored
					// file that any new field still refers to has already been removed from the
					// list. The result of delete() is ignored.
					for (String path : filesToDelete) {
						new File(path).delete();
					}
					// filesToEncrypt always holds source and stored paths in pairs, e.g. {src0,
					// dst0, src1, dst1}. The array is handed to CardEncryptTask in that order.
					if (filesToEncrypt.size() > 0)
						new CardEncryptTask(this).execute(filesToEncrypt.toArray(new String[filesToEncrypt.size()]));
					((PersistentStorage) getApplicationContext()).saveVault(this);
					// Set after the vault has been saved; the card is then redrawn and the group
					// viewer is told to refresh when it resumes, since the card's name, image or
					// favorite flag may have changed.
					cardEdited = true;
					populateCard();
					Activity_DataGroupViewer.refreshOnResume = true;
				}
				break;
			case 4:
				if (resultCode == RESULT_OK) {
					// This is an index into the card's children, found with indexOf in
					// onContextItemSelected, not an adapter position; the two differ because the
					// list skips fields with empty data. With children [A (empty), B], B is row 0
					// but index 1.
					int position = data.getIntExtra("DataCardFieldIndex", 0);
					Item dataField = (Item) ((PersistentStorage) getApplicationContext()).getCurrentData().children.get(position);
					if (dataField.kind == 9) {
						String encryptedFileName = PersistentStorage.filesDirectory + dataField.getSecond();
						File file = new File(dataField.getFirst());
						// The folder string is concatenated without adding a separator, so it must
						// already end with one: "/sdcard/Download/" and "doc.pdf" give
						// "/sdcard/Download/doc.pdf".
						String outputFileName = data.getStringExtra("FolderName") + file.getName();
						// The task gets the pair {stored encrypted file, export destination} in
						// that order.
						new CardDecryptTask(this).execute(new String[] {encryptedFileName, outputFileName});
					}
					if (dataField.kind == 10) {
						// Kind 10 content comes from the bytes held on the field, and the exported
						// name is the last path element of data; without bytes nothing is written
						// and the failure toast is shown.
						if (dataField.bytes != null) {
							File fileField = new File(dataField.data);
							File file = new File(data.getStringExtra("FolderName") + fileField.getName());
							FileOutputStream outputStream = null;
							try {
								outputStream = new FileOutputStream(file);
								outputStream.write(dataField.bytes);
								outputStream.flush();
								outputStream.close();
								AppUtils.showInfoToast(this, getResources().getString(R.string.fileSaved), false);
							} catch (IOException e) {
								// The stream is closed on the failure path as well; an error while
								// closing is ignored so the failure toast still appears.
								try { if (outputStream != null) outputStream.close(); } catch (IOException closeException) {}
								AppUtils.showSimpleToast(this, getResources().getString(R.string.fileSaveFailed), false);
							}
						} else
							AppUtils.showSimpleToast(this, getResources().getString(R.string.fileSaveFailed), false);
					}
				}
				break;
		}
	}
	
	/**
	 * Options menu items and action buttons share this dispatch, each action matching one menu id
	 * and one button id. Any open drawer is closed first, even for an id that is not handled. It
	 * returns false only for an unknown id, which lets onOptionsItemSelected pass it to the
	 * superclass.
	 */
	private boolean handleMenuAction(int itemId) {
		boolean result = true;
		SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		if (drawer.isOpened())
			drawer.animateClose();
		if ((itemId == R.id.menuItemHideFieldActions) || (itemId == R.id.actionButtonA)) {
			ListView list = (ListView) findViewById(R.id.cardList);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				((DataCardFieldItem) list.getAdapter().getItem(i)).masked = false;
			}
			// Only rows currently laid out are reset here, while the loop above clears the masked
			// flag on every adapter item.
			for (int i = 0; i < list.getChildCount(); i++) {
				// Each visible row is expected to be a LinearLayout holding rowText and
				// revealButton; a null transformation method shows the text as typed, and the
				// reveal button is hidden because nothing remains masked.
				LinearLayout dataFieldView = (LinearLayout) list.getChildAt(i);
				TextView textView = (TextView) dataFieldView.findViewById(R.id.rowText);
				textView.setTransformationMethod(null);
				ImageButton actionButton = (ImageButton) dataFieldView.findViewById(R.id.revealButton);
				actionButton.setVisibility(View.GONE);
			}
		} else if ((itemId == R.id.menuItemEnableFlag) || (itemId == R.id.favoriteButton)) {
			// Without a current card the id still counts as handled but no dialog is shown; the
			// same holds for the unfavorite and share branches.
			if (((PersistentStorage) getApplicationContext()).getCurrentData() == null)
				return true;
			showDialog(1);
		} else if ((itemId == R.id.menuItemDisableFlag) || (itemId == R.id.unfavoriteButton)) {
			if (((PersistentStorage) getApplicationContext()).getCurrentData() == null)
				return true;
			showDialog(2);
		} else if ((itemId == R.id.menuItemShare) || (itemId == R.id.actionButtonD)) {
			ElementGroup dataCard = ((PersistentStorage) getApplicationContext()).getCurrentData();
			if (dataCard == null)
				return true;
			// Only fields with non-empty data are listed, one per line. A card "Mail" with fields
			// User "admin" and an empty Note gives "Mail\nUser: admin\n".
			String text = dataCard.name + "\n";
			for (Item dataField : (ArrayList<Item>) dataCard.children) {
				if ((dataField.data != null) && (!dataField.data.equals("")))
					text += dataField.name + ": " + dataField.data + "\n";
			}
			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, dataCard.name);
				intent.putExtra(Intent.EXTRA_TEXT, text);
				// A failure to start the chooser is swallowed without any message.
				startActivity(Intent.createChooser(intent, getString(R.string.shareChooserTitle)));
			} catch (Exception exception) {}
		} else if ((itemId == R.id.menuItemEditCard) || (itemId == R.id.actionButtonE)) {
			startEditor(((PersistentStorage) getApplicationContext()).getCurrentData(), this);
		} else if ((itemId == R.id.menuItemDeleteCard) || (itemId == R.id.actionButtonF)) {
			DataGroup currentGroup = ((PersistentStorage) getApplicationContext()).currentNavigationGroup();
			// A current group tagged "~" gets a toast instead of the delete confirmation.
			if ((currentGroup.tag != null) && (currentGroup.tag.equals("~")))
				AppUtils.showSimpleToast(this, getString(R.string.groupNoDescription), false);
			else
				showDialog(4);
		} else if ((itemId == R.id.menuItemCardTemplates) || (itemId == R.id.actionButtonG))
			Activity_DataGroupViewer.openCardTemplatesEditor(this);
		else
			result = false;
		return result;
	}
	
	/**
	 * Static entry point that lets code outside this class reach the private handleMenuAction for
	 * a given viewer.
	 */
	static boolean handleActionButton(Activity_DataCardViewer viewer, int itemId) {
		return viewer.handleMenuAction(itemId);
	}
	
	@Override
	public final boolean handleBack() {
		boolean consumed = false;
		SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		if (drawer.isOpened()) {
			drawer.animateClose();
			consumed = true;
		}
		return consumed;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API levels below 11 the custom title feature must be requested before setContentView,
		// and the title layout is installed after it.
		if (android.os.Build.VERSION.SDK_INT < 11)
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.data_card_viewer);
		if (android.os.Build.VERSION.SDK_INT < 11) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
			TextView title = (TextView) findViewById(R.id.legacyTitleText);
			title.setText(getTitle());
		}
		((PersistentStorage) getApplicationContext()).setSelectedFields(null);
		cardEdited = false;
		Button actionA = (Button) findViewById(R.id.actionButtonA);
		actionA.setOnClickListener(new CardViewerActionListener(this));
		Button actionB = (Button) findViewById(R.id.favoriteButton);
		actionB.setOnClickListener(new CardViewerActionBListener(this));
		Button actionC = (Button) findViewById(R.id.unfavoriteButton);
		actionC.setOnClickListener(new CardViewerActionCListener(this));
		Button actionD = (Button) findViewById(R.id.actionButtonD);
		actionD.setOnClickListener(new CardViewerActionDListener(this));
		Button actionE = (Button) findViewById(R.id.actionButtonE);
		actionE.setOnClickListener(new CardViewerActionEListener(this));
		Button actionF = (Button) findViewById(R.id.actionButtonF);
		actionF.setOnClickListener(new CardViewerActionFListener(this));
		Button actionG = (Button) findViewById(R.id.actionButtonG);
		actionG.setOnClickListener(new CardViewerActionGListener(this));
		// Run after the listeners are set so that the favorite or unfavorite button matching the
		// card's flag is the one shown.
		updateFavoriteButtons();
		SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		drawer.setOnDrawerOpenListener(new CardViewerDrawerOpenListener(this));
		drawer.setOnDrawerCloseListener(new CardViewerDrawerCloseListener(this));
		// When the drawer is disabled it is hidden along with its handle, and onKeyDown checks the
		// same setting so the menu key no longer toggles it.
		if (!((PersistentStorage) getApplicationContext()).isSlidingDrawerEnabled()) {
			drawer.setVisibility(View.GONE);
			findViewById(R.id.drawerHandle).setVisibility(View.GONE);
		}
		populateCard();
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			ActionBarUtils.enableHomeButton(this);
		}
		// The three hint toasts differ only in text, screen position and the last integer
		// argument.
		if (((PersistentStorage) getApplicationContext()).isHintsDisplayed()) {
			AppUtils.showUniqueToast(this, getResources().getString(R.string.hintBottomRight), Gravity.BOTTOM | Gravity.RIGHT, 2);
			AppUtils.showUniqueToast(this, getResources().getString(R.string.hintCenter), Gravity.CENTER, 0);
			AppUtils.showUniqueToast(this, getResources().getString(R.string.hintTopRight), Gravity.TOP | Gravity.RIGHT, 1);
		}
	}
	
	/**
	 * Rebuilds the card view from the current card. Only fields with non-empty data get a row, so
	 * adapter positions differ from indices in children whenever a field is empty. Nothing happens
	 * without a current card or when the layout has no cardImage view. Each call sets a new
	 * adapter, so it also picks up fields rebuilt by onActivityResult.
	 */
	private void populateCard() {
		if (((PersistentStorage) getApplicationContext()).getCurrentData() == null)
			return;
		ElementGroup dataCard = ((PersistentStorage) getApplicationContext()).getCurrentData();
		ImageView imageView = (ImageView) findViewById(R.id.cardImage);
		if (imageView != null) {
			imageView.setImageBitmap(AppUtils.loadBitmap(dataCard.imageFileName, "#Card.png", getResources(), R.drawable.cardPlaceholderImage));
			TextView title = (TextView) findViewById(R.id.cardTitleText);
			title.setText(dataCard.name);
			TextView description = (TextView) findViewById(R.id.cardDescriptionText);
			description.setText(dataCard.description);
			List<DataCardFieldItem> fieldItems = new ArrayList<DataCardFieldItem>();
			for (Item dataField : (ArrayList<Item>) dataCard.children) {
				if ((dataField.data != null) && (dataField.data.length() > 0))
					fieldItems.add(new DataCardFieldItem(dataField.data, dataField.name, dataField, dataField.flag));
			}
			FieldRowAdapter adapter = new FieldRowAdapter(this, R.layout.fieldRowLayout, fieldItems);
			ListView list = (ListView) findViewById(R.id.cardList);
			list.setAdapter(adapter);
			// Registering the list makes a long press on a row call onCreateContextMenu with that
			// row's adapter position.
			registerForContextMenu(list);
			LinearLayout footer = (LinearLayout) findViewById(R.id.fieldsFooter);
			footer.setOnClickListener(new CardViewerCloseListener(this));
			TextView noFieldsText = (TextView) findViewById(R.id.emptyFieldsText);
			if (fieldItems.size() == 0)
				noFieldsText.setVisibility(View.VISIBLE);
			else
				noFieldsText.setVisibility(View.GONE);
			TextView favoriteIndicator = (TextView) findViewById(R.id.favoriteIndicator);
			// This indicator follows isLocked() of the application storage, not the card's
			// favorite flag.
			favoriteIndicator.setVisibility(((PersistentStorage) getApplicationContext()).isLocked() ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// While paused the banner is shown; on resume it is made INVISIBLE, which hides it but
		// keeps its space in the layout.
		findViewById(R.id.bottomBanner).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		findViewById(R.id.bottomBanner).setVisibility(View.INVISIBLE);
	}
	
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menuCardViewerOptions, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		ElementGroup dataCard = ((PersistentStorage) getApplicationContext()).getCurrentData();
		if (dataCard != null) {
			menu.findItem(R.id.menuItemEnableFlag).setVisible(!dataCard.favorite);
			menu.findItem(R.id.menuItemDisableFlag).setVisible(dataCard.favorite);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case android.R.id.home:
				// The navigation stack is popped only when it holds more than one entry, so the
				// last entry is never removed; the activity finishes either way.
				if (((PersistentStorage) getApplicationContext()).getNavigationStack().size() > 1) {
					((PersistentStorage) getApplicationContext()).popNavigation();
					Activity_DataGroupViewer.refreshOnResume = true;
				}
				finish();
				return true;
			default:
				// Ids that handleMenuAction does not know go to the superclass.
				return handleMenuAction(menuItem.getItemId()) ? true : super.onOptionsItemSelected(menuItem);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the menu key toggles the sliding drawer when it is enabled
		if (((PersistentStorage) getApplicationContext()).isSlidingDrawerEnabled() && keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
			// Requiring a repeat count of 0 means holding the key toggles the drawer once rather
			// than on every repeat.
			SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
			drawer.animateToggle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		ListView list = (ListView) findViewById(R.id.cardList);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		DataCardFieldItem fieldItem = (DataCardFieldItem) list.getAdapter().getItem(info.position);
		Item dataField = (Item) fieldItem.data;
		MenuInflater inflater = getMenuInflater();
		switch (dataField.kind) {
			case 7:
				inflater.inflate(R.menu.menuPhoneContext, menu);
				break;
			case 6:
				inflater.inflate(R.menu.menuEmailContext, menu);
				break;
			case 5:
				inflater.inflate(R.menu.menuLinkContext, menu);
				break;
			case 9:
				inflater.inflate(R.menu.menuFileContext, menu);
				break;
			case 10:
				inflater.inflate(R.menu.menuFileContext, menu);
				break;
			default:
				inflater.inflate(R.menu.menuTextContext, menu);
		}
	}
	
	/**
	 * Resolves the long-pressed row to its Item the same way as onCreateContextMenu. Each
	 * recognised menu id returns true even when the field's kind does not match, so the item is
	 * consumed without any action; other ids go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		ListView list = (ListView) findViewById(R.id.cardList);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
		DataCardFieldItem fieldItem = (DataCardFieldItem) list.getAdapter().getItem(info.position);
		Item dataField = (Item) fieldItem.data;
		if (menuItem.getItemId() == R.id.contextOpenFolder) {
			if (dataField.kind == 9) {
				// The browser gets the field's index in children, which case 4 of onActivityResult
				// uses to find it again.
				int position = ((PersistentStorage) getApplicationContext()).getCurrentData().children.indexOf(dataField);
				String encryptedFileName = PersistentStorage.filesDirectory + dataField.getSecond();
				File encryptedFile = new File(encryptedFileName);
				// A missing stored file only produces a toast with its full path; the folder
				// browser is not opened.
				if (!encryptedFile.exists()) {
					AppUtils.showSimpleToast(this, getResources().getString(R.string.fileNotFound) + "\n\n" + encryptedFileName, false);
				} else {
					Intent intent = new Intent(this, Activity_FolderBrowser.class);
					intent.putExtra("RequestCode", 4);
					intent.putExtra("DataCardFieldIndex", position);
					getApplicationContext();
					PersistentStorage.isSupported();
					startActivityForResult(intent, 4);
				}
			}
			// No existence check here, since a kind 10 field exports the bytes it holds.
			if (dataField.kind == 10) {
				int position = ((PersistentStorage) getApplicationContext()).getCurrentData().children.indexOf(dataField);
				Intent intent = new Intent(this, Activity_FolderBrowser.class);
				intent.putExtra("RequestCode", 4);
				intent.putExtra("DataCardFieldIndex", position);
				getApplicationContext();
				PersistentStorage.isSupported();
				startActivityForResult(intent, 4);
			}
			return true;
		}
		if (menuItem.getItemId() == R.id.contextFileInfo) {
			if ((dataField.kind == 9) || (dataField.kind == 10)) {
				// Saved so that onCreateDialog and onPrepareDialog can find the same row when
				// dialog 16 is built and shown.
				contextMenuPosition = info.position;
				showDialog(16);
			}
			return true;
		}
		if (menuItem.getItemId() == R.id.contextCall) {
			if (dataField.kind == 7) {
				dialPhone(dataField.data);
			}
			return true;
		}
		if (menuItem.getItemId() == R.id.contextSendEmail) {
			if (dataField.kind == 6) {
				String address = dataField.data;
				AppUtils.writeLog(getClass().getCanonicalName() + ".ACTION_SEND");
				try {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("plain/text");
					intent.putExtra(Intent.EXTRA_EMAIL, new String[] {address});
					startActivity(Intent.createChooser(intent, getResources().getString(R.string.emailChooserTitle)));
				} catch (Exception exception) {
					AppUtils.showSimpleToast(this, "Unable to compose email message!", false);
				}
			}
			return true;
		}
		if (menuItem.getItemId() == R.id.contextOpenLink) {
			if (dataField.kind == 5) {
				String address = dataField.data;
				AppUtils.writeLog(getClass().getCanonicalName() + ".ACTION_VIEW");
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
				} catch (Exception exception) {
					AppUtils.showSimpleToast(this, "Unable to launch system web browser!", false);
				}
			}
			return true;
		}
		if (menuItem.getItemId() == R.id.contextNotify) {
			if (dataField.data != null) {
				String dataCardTitle = ((PersistentStorage) getApplicationContext()).getCurrentData().name;
				String dataFieldTitle = dataField.name;
				String dataFieldValue = dataField.data;
				// The current time in milliseconds truncated to an int serves as notification id
				// and as request code of both pending intents, so the alarm carries the id of the
				// notification it belongs to.
				int notificationId = (int) System.currentTimeMillis();
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification(R.drawable.notificationIcon, dataFieldTitle, System.currentTimeMillis());
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				Intent intent = new Intent(getBaseContext(), Activity_ClipboardHandler.class);
				// These flags keep the clipboard handler out of the history and skip its
				// transition animation.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("DataCardFieldValue", dataFieldValue);
				intent.putExtra("DataCardTitle", dataCardTitle);
				intent.putExtra("FieldTitle", dataFieldTitle);
				PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(getBaseContext(), dataFieldTitle, dataCardTitle, contentIntent);
				notificationManager.notify(notificationId, notification);
				// The timeout is in seconds: 30 gives an alarm 30000 ms later on the elapsed-time
				// clock. Zero or a negative value schedules no alarm. ELAPSED_REALTIME does not
				// wake the device, so a sleeping device delivers the alarm when it next wakes.
				int timerDelay = ((PersistentStorage) getApplicationContext()).getNotificationTimeout() * 1000;
				if (timerDelay > 0) {
					Intent clipboardAlarm = new Intent(getBaseContext(), Receiver_NotificationAlarm.class);
					clipboardAlarm.putExtra("SystemNotificationId", notificationId);
					clipboardAlarm.putExtra("DataCardTitle", dataCardTitle);
					clipboardAlarm.putExtra("FieldTitle", dataFieldTitle);
					// FLAG_ONE_SHOT lets this pending intent be sent only once.
					PendingIntent notificationAlarm = PendingIntent.getBroadcast(getBaseContext(), notificationId, clipboardAlarm, PendingIntent.FLAG_ONE_SHOT);
					AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + timerDelay, notificationAlarm);
				}
			}
			return true;
		}
		if (menuItem.getItemId() == R.id.contextCopy) {
			if (dataField.data != null)
				try {
					// The android.text ClipboardManager is used, which offers setText for plain
					// text.
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(dataField.data);
					AppUtils.showInfoToast(this, getResources().getString(R.string.textCopied), false);
					int timerDelay = ((PersistentStorage) getApplicationContext()).getClipboardTimeout() * 1000;
					if (timerDelay > 0) {
						Intent clipboardAlarm = new Intent(getBaseContext(), Receiver_ClipboardAlarm.class);
						clipboardAlarm.putExtra("DataCardTitle", ((PersistentStorage) getApplicationContext()).getCurrentData().name);
						clipboardAlarm.putExtra("FieldTitle", dataField.name);
						// Every copy uses request code 0 and the same receiver, so they share one
						// PendingIntent: its extras are replaced and AlarmManager.set cancels the
						// earlier alarm, leaving only the latest copy's timer pending.
						PendingIntent clipboardOpAlarm = PendingIntent.getBroadcast(getBaseContext(), 0, clipboardAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + timerDelay, clipboardOpAlarm);
					}
				} catch (Exception exception) {}
			return true;
		}
		return super.onContextItemSelected(menuItem);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 1, 2 and 4 are yes/no confirmations naming the card, 16 is the file information box
		// and 512 a horizontal progress dialog. Ids 1, 2, 4 and 16 return null when there is no
		// current card; unknown ids return null too.
		AlertDialog dialog = null;
		switch (id) {
			case 1:
				ElementGroup dataCard = ((PersistentStorage) getApplicationContext()).getCurrentData();
				if (dataCard == null)
					return null;
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setMessage(getResources().getText(R.string.enableFlagConfirm) + "\n\n[" + dataCard.name + "]");
				alertBuilder.setCancelable(true);
				alertBuilder.setPositiveButton(android.R.string.yes, new EnableCardFlagListener(this));
				alertBuilder.setNegativeButton(android.R.string.no, new EnableCardFlagCancelListener(this));
				dialog = alertBuilder.create();
				return dialog;
			case 2:
				dataCard = ((PersistentStorage) getApplicationContext()).getCurrentData();
				if (dataCard == null)
					return null;
				alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setMessage(getResources().getText(R.string.disableFlagConfirm) + "\n\n[" + dataCard.name + "]");
				alertBuilder.setCancelable(true);
				alertBuilder.setPositiveButton(android.R.string.yes, new DisableCardFlagListener(this));
				alertBuilder.setNegativeButton(android.R.string.no, new DisableCardFlagCancelListener(this));
				dialog = alertBuilder.create();
				return dialog;
			case 4:
				dataCard = ((PersistentStorage) getApplicationContext()).getCurrentData();
				if (dataCard == null)
					return null;
				alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setMessage(getResources().getText(R.string.deleteCardConfirm) + "\n\n[" + dataCard.name + "]");
				alertBuilder.setCancelable(true);
				alertBuilder.setPositiveButton(android.R.string.yes, new DeleteCardConfirmListener(this));
				alertBuilder.setNegativeButton(android.R.string.no, new CardDeleteCancelListener(this));
				dialog = alertBuilder.create();
				return dialog;
			case 16:
				dataCard = ((PersistentStorage) getApplicationContext()).getCurrentData();
				if (dataCard == null)
					return null;
				ListView list = (ListView) findViewById(R.id.cardList);
				DataCardFieldItem fieldItem = (DataCardFieldItem) list.getAdapter().getItem(contextMenuPosition);
				// the message is filled in by onPrepareDialog
				alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setTitle(getString(R.string.fileInfoTitle));
				alertBuilder.setMessage("");
				alertBuilder.setCancelable(true);
				alertBuilder.setPositiveButton(android.R.string.ok, new FileInfoCloseListener(this));
				dialog = alertBuilder.create();
				return dialog;
			// This case has no return of its own and falls through to default, which returns the
			// progress dialog; the initial message is formatted with 1 and 1.
			case 512:
				// keep the progress of a dialog that is being recreated
				int progressCurrent = 0;
				int progressTotal = 0;
				// Copied from the previous dialog so that recreating id 512 keeps the shown
				// progress; with none yet both start at 0.
				if (progressDialog != null) {
					progressCurrent = progressDialog.getProgress();
					progressTotal = progressDialog.getMax();
				}
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(String.format(getResources().getText(R.string.progressMessageFormat).toString(), 1, 1));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setCancelable(false);
				progressDialog.setProgress(progressCurrent);
				progressDialog.setMax(progressTotal);
				dialog = progressDialog;
			default:
				return dialog;
		}
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		ElementGroup dataCard;
		switch (id) {
			case 1:
				dataCard = ((PersistentStorage) getApplicationContext()).getCurrentData();
				if (dataCard != null) {
					((AlertDialog) dialog).setMessage(getResources().getText(R.string.enableFlagConfirm) + "\n\n[" + dataCard.name + "]");
				}
				break;
			case 2:
				dataCard = ((PersistentStorage) getApplicationContext()).getCurrentData();
				if (dataCard != null) {
					((AlertDialog) dialog).setMessage(getResources().getText(R.string.disableFlagConfirm) + "\n\n[" + dataCard.name + "]");
				}
				break;
			case 4:
				dataCard = ((PersistentStorage) getApplicationContext()).getCurrentData();
				if (dataCard != null) {
					((AlertDialog) dialog).setMessage(getResources().getText(R.string.deleteCardConfirm) + "\n\n[" + dataCard.name + "]");
				}
				break;
			case 16:
				if (((PersistentStorage) getApplicationContext()).getCurrentData() != null) {
					ListView list = (ListView) findViewById(R.id.cardList);
					// The row comes from contextMenuPosition, set by onContextItemSelected just
					// before showDialog(16).
					DataCardFieldItem fieldItem = (DataCardFieldItem) list.getAdapter().getItem(contextMenuPosition);
					Item dataField = (Item) fieldItem.data;
					String message = "";
					switch (dataField.kind) {
						case 9:
							// For kind 9 the dialog shows the source file name, the files
							// directory and the stored name; File.length() returns 0 when the
							// stored file does not exist.
							File fileObject = new File(PersistentStorage.filesDirectory + dataField.getSecond());
							File sourceFileObject = new File(dataField.getFirst());
							message = getString(R.string.labelName) + ": " + sourceFileObject.getName();
							message += "\n\n\t" + getString(R.string.labelFolderType);
							message += "\n\n" + getString(R.string.labelLocation) + ": " + PersistentStorage.filesDirectory;
							message += "\n\n" + getString(R.string.labelName) + ": " + fileObject.getName();
							// For kind 9 the size is that of the stored file in filesDirectory.
							// For kind 10 it is the length of the bytes held on the field, 0 when
							// none could be read.
							message += "\n\n" + getString(R.string.labelSize) + ": " + String.format(getString(R.string.sizeFormat), fileObject.length());
							break;
						case 10:
							// For kind 10 only the last element of data is shown as the name,
							// whether data holds a file name or a full path left by a failed read.
							fileObject = new File(dataField.data);
							message = getString(R.string.labelName) + ": " + fileObject.getName();
							message += "\n\n\t" + getString(R.string.labelFileType);
							message += "\n\n" + getString(R.string.labelSize) + ": " + String.format(getString(R.string.sizeFormat), dataField.bytes == null ? 0 : dataField.bytes.length);
							break;
					}
					((AlertDialog) dialog).setMessage(message);
				}
				break;
		}
	}
}
