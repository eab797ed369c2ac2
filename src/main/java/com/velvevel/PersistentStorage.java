/*
 * Process-wide Application object that activities reach by casting getApplicationContext(). It
 * holds the vault file paths, the cryptography settings, the keys, the card document, and the
 * navigation and storage stacks. It also holds the editing context shared between screens and the
 * loaded fonts. Settings are read from the default SharedPreferences on each call, while saving
 * and backups go through VaultBackup. initPaths must run before saveVault, because the internal
 * paths stay null until then. loadKeyData takes over header settings from a vault file, and
 * clearVaultState resets everything when the vault is closed.
 */
package com.velvevel;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevo.cards.CardCrypto;
import com.dortevo.cards.CardDocument;
import com.dortevo.cards.CardTemplate;
import com.dortevo.cards.DataGroup;
import com.dortevo.cards.ElementGroup;
import com.dortevo.cards.Item;
import com.dortevo.cards.SecureChars;
import com.dortevo.cards.VaultBackup;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Application object that holds the runtime state shared across activities.
 * Also declares the file system paths used by the vault.
 * Accessed via {@code (PersistentStorage) getApplicationContext()}.
 */
public final class PersistentStorage extends Application {

    /**
     * Always returns {@code true}.
     */
    public static boolean isSupported() {
        // The result does not depend on the device or the settings.
        return true;
    }

    // @formatter:off
    /// <summary>Directory on external storage holding the vault files
    /// </summary>
    protected static final String vaultDirectory        = Environment.getExternalStorageDirectory() + File.separator + "SecureVault" + File.separator;
    /// <summary>Path to the vault file holding encrypted card data
    /// </summary>
    protected static final String vaultFile             = PersistentStorage.vaultDirectory + "SecureVault.dat";
    /// <summary>Path to the temporary vault file
    /// </summary>
    protected static final String vaultTempFile         = PersistentStorage.vaultDirectory + "~SecureVault.dat";
    /// <summary>Path to the synchronization file
    /// </summary>
    protected static final String syncFile              = PersistentStorage.vaultDirectory + "SecureVaultSync.dat";
    /// <summary>Directory on external storage where images are stored</summary>
    protected static final String imagesDirectory       = PersistentStorage.vaultDirectory + "Images" + File.separator;
    /// <summary>Directory on external storage where files are stored</summary>
    protected static final String filesDirectory        = PersistentStorage.vaultDirectory + "Files" + File.separator;
    /// <summary>Directory on external storage where exported data are stored
    /// </summary>
    protected static final String exportDirectory       = PersistentStorage.vaultDirectory + "Export" + File.separator;
    /// <summary>Directory on external storage where automatic backups are stored
    /// </summary>
    protected static final String backupAutoDirectory   = PersistentStorage.vaultDirectory + "BackupAuto" + File.separator;
    /// <summary>Directory on external storage where manual backups are stored
    /// </summary>
    protected static final String backupManualDirectory = PersistentStorage.vaultDirectory + "BackupManual" + File.separator;
    /// <summary>Path to the HTML report file
    /// </summary>
    protected static final String reportFile            = PersistentStorage.vaultDirectory + "Report.html";

    // @formatter:on

    /**
     * Internal files directory of the application (set by {@link #initPaths()}).
     * */
    protected static String internalDirectory = null;

    /**
     * Path to the copy of the vault file in the internal files directory.
     * */
    protected static String internalVaultFile = null;
    /**
     * Path to the temporary copy of the vault file in the internal files directory.
     * */
    protected static String internalVaultTempFile = null;

    /// <summary>Font family used for rendering regular texts
    /// </summary>
    private static String bodyFontName = null;
    /// <summary>Font family used for rendering bold texts
    /// </summary>
    private static String boldFontName = null;

    /// <summary>Length of the cypher key in bits
    /// </summary>
    private int cypherKeyLength = 256;
    /// <summary>Whether compression should be used
    /// </summary>
    private boolean useCompression = true;
    /// <summary>Whether randomization of ciphered data should be used
    /// </summary>
    private boolean useRandomization = true;
    /// <summary>Version bytes read from the file header
    /// </summary>
    private byte[] versionBytes = null;

    /// <summary>Whether the synchronization service should be started after saving
    /// </summary>
    private boolean shouldExport = false;

    /// <summary>Keys used for data encryption and decryption
    /// </summary>
    private SecureChars vaultKeys = null;
    /// <summary>Whether the storage has been locked (saving is skipped while locked)
    /// </summary>
    private boolean locked = false;
    /// <summary>Whether inactivity timeout has been reached
    /// </summary>
    private boolean timedOut = false;
    /// <summary>Whether the vault is currently opened; protected activities close themselves when it is not
    /// </summary>
    private boolean vaultOpen = false;
    /// <summary>Timestamp of the last save
    /// </summary>
    private Date lastSaveDate = null;

    /// <summary>Encrypted container read from the file header
    /// </summary>
    private byte[] encryptedContainer = null;

    /// <summary>Container holding data cards
    /// </summary>
    private CardDocument rootContainer = null;

    /// <summary>Data card for which details are displayed
    /// </summary>
    private ElementGroup currentData = null;

    /// <summary>Data item which is currently being edited
    /// </summary>
    private Item currentDataItem = null;
    /// <summary>Current template
    /// </summary>
    private CardTemplate currentTemplate = null;
    /// <summary>Current group
    /// </summary>
    private DataGroup currentGroup = null;
    /// <summary>Data card which was copied/cut to internal clipboard
    /// </summary>
    private ElementGroup clipboardItem = null;
    /// <summary>Data fields which are currently selected by an operation
    /// </summary>
    private ArrayList selectedFields = null;
    /// <summary>Search text used for filtering items
    /// </summary>
    private String searchText = null;
    /// <summary>Sort text
    /// </summary>
    private String sortText = null;

    /// <summary>Stack used for application navigation
    /// </summary>
    private ArrayList navigationStack = null;

    /// <summary>Stack used for file system navigation, starting at the external storage root
    /// </summary>
    private ArrayList storageStack = null;

    /// <summary>Application-wide font used for rendering texts
    /// </summary>
    private Typeface regularTypeface = null;
    /// <summary>Application-wide font used for rendering bold texts
    /// </summary>
    private Typeface boldTypeface = null;

    /**
     * Constructs the application object: resets the log, registers the crash logger,
     * creates the root vault container and seeds the navigation/storage stacks.
     */
    public PersistentStorage()
    {
        super();

        // The log file is deleted each time the process starts, so the log only covers the current
        // run, starting with the lines written next.
        AppUtils.deleteLogFile();
        AppUtils.writeLog("Application started...");
        // The canonical class name is logged with an ".onCreate" suffix, although this runs in the
        // constructor, before Application.onCreate.
        AppUtils.writeLog(this.getClass().getCanonicalName() + ".onCreate");

        // Replaces the default handler for uncaught exceptions on all threads. The handler that
        // was installed before is passed to CrashLogger.
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogger(Thread.getDefaultUncaughtExceptionHandler()));

        // The key holder is created once per process. clearVaultState clears it in place rather
        // than replacing it, so references obtained through getVaultKeys keep pointing at the live
        // object.
        this.vaultKeys = new SecureChars();

        // An empty document exists from the start, so the navigation stack can be seeded with its
        // root group before any vault is loaded.
        this.rootContainer = new CardDocument();
        this.navigationStack = new ArrayList();
        // The root group is the bottom entry of the navigation stack. popNavigation and
        // clearNavigation never remove it, and clearVaultState puts it back after clearing.
        this.navigationStack.add(this.rootContainer.rootGroup);

        // The storage stack starts with one ValueHolder carrying the absolute external storage
        // path. currentStoragePath joins all entries onto this root.
        ValueHolder stackRoot = new ValueHolder();
        stackRoot.text = Environment.getExternalStorageDirectory().getAbsolutePath();
        this.storageStack = new ArrayList();
        // popStorage never removes this root entry, so isStorageAtRoot is true again once every
        // deeper entry is popped.
        this.storageStack.add(stackRoot);
    } // constructor

    /**
     * Marks the vault as opened.
     */
    protected final void markVaultOpen()
    {
        // This is the only place that sets vaultOpen to true; clearVaultState sets it back to
        // false. ProtectedActivity finishes on resume while it is false.
        this.vaultOpen = true;
    }

    /**
     * Returns the timestamp of the last save.
     */
    protected final Date getLastSaveDate() { return this.lastSaveDate; }

    /**
     * Gets the encrypted container read from the file header.
     */
    protected final byte[] getEncryptedContainer() { return this.encryptedContainer; }

    // @formatter:off
    /**
     * Gets whether randomization of ciphered data is enabled in the settings.
     * @return Whether randomization of ciphered data is enabled in the settings
     */
    private boolean isRandomizationEnabled()        { return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("useRandomizationPref", true); }

    /**
     * Gets the cypher key length chosen in the settings.
     * @return Cypher key length chosen in the settings
     */
    private int getPreferredCypherKeyLength()
    {
        // The preference is stored as a string with a default of "128" when it was never set.
        String cypherKeyLengthPrefValue = PreferenceManager.getDefaultSharedPreferences(this).getString("cypherKeyLengthPref", "128");
        // If the stored string is not a number, the result falls back to the key length currently
        // held: 256 initially, or whatever loadKeyData or the last successful save set.
        int result = this.cypherKeyLength;
        // Example: "256" parses to 256, while "abc" throws NumberFormatException, which is
        // swallowed, leaving the fallback in place.
        try { result = Integer.parseInt(cypherKeyLengthPrefValue); }
        catch (NumberFormatException e) { /* nothing to do here */ }
        return result;
    }

    /**
     * Gets the maximum length of backup history.
     * @return Maximum length of backup history
     */
    private int getBackupHistoryDepth()
    {
        // The history depth is stored as a string with a default of "7". saveVault passes it to
        // VaultBackup.writeVault for the external vault only.
        String backupHistoryDepthPrefValue = PreferenceManager.getDefaultSharedPreferences(this).getString("backupHistoryDepthPref", "7");
        int result = this.cypherKeyLength;
        try { result = Integer.parseInt(backupHistoryDepthPrefValue); }
        catch (NumberFormatException e) { /* nothing to do here */ }
        return result;
    }

    /**
     * Gets whether the synchronization service should be started after saving
     * @return Whether the synchronization service should be started after saving
     */
    protected final boolean shouldExportNow()                       { return shouldExport; }

    /**
     * Gets keys used for data encryption and decryption
     * @return Keys used for data encryption and decryption
     */
    protected final SecureChars getVaultKeys()                  { return vaultKeys; }
    /**
     * Gets whether the storage has been locked
     * @return Whether the storage has been locked
     */
    protected final boolean isLocked()                  { return locked; }

    /**
     * Gets whether inactivity timeout has been reached
     * @return Whether inactivity timeout has been reached
     */
    protected final boolean isTimedOut()                  { return timedOut; }

    /**
     * Gets whether the vault is currently opened
     * @return Whether the vault is currently opened
     */
    protected final boolean isVaultOpen()         { return vaultOpen; }
    /**
     * Container holding data cards
     * @return Container holding data cards
     */
    protected final CardDocument getRootContainer() { return rootContainer; }
    /**
     * Data card for which details are displayed
     * @return Data card for which details are displayed
     */
    protected final ElementGroup getCurrentData()         { return currentData; }
    /**
     * Data item which is currently being edited
     * @return Data item which is currently being edited
     */
    protected final Item getCurrentDataItem()               { return currentDataItem; }
    /**
     * Current template
     * @return Current template
     */
    protected final CardTemplate getCurrentTemplate()                 { return currentTemplate; }
    /**
     * Current group
     * @return Current group
     */
    protected final DataGroup getCurrentGroup()                      { return currentGroup; }
    /**
     * Data card which was copied/cut to internal clipboard
     * @return Data card which was copied/cut to internal clipboard
     */
    protected final ElementGroup getClipboardItem()         { return clipboardItem; }
    /**
     * Data fields which are currently selected by an operation
     * @return Data fields which are currently selected by an operation
     */
    protected final ArrayList getSelectedFields()                { return selectedFields; }
    /**
     * Search text used for filtering items
     * @return Search text used for filtering items
     */
    protected final String getSearchText()                     { return searchText; }
    /**
     * Sort text
     * @return Sort text
     */
    protected final String getSortText()                       { return sortText; }
    /**
     * Stack used for application navigation
     * @return Stack used for application navigation
     */
    protected final ArrayList getNavigationStack()
    {
        // Returns the live list, not a copy. Callers that add entries change the navigation state
        // directly.
        return this.navigationStack;
    }
    /**
     * Gets whether currently we're at root entry level
     * @return Whether currently we're at root entry level
     */
    protected final boolean isAtRootLevel()
    {
        // A size of 1 means only the root group is left on the stack.
        return this.navigationStack.size() == 1;
    }
    /**
     * Gets current navigation group
     * @return Current navigation group
     */
    protected final DataGroup currentNavigationGroup()
    {
        // The last list element is the top of the stack. The result is null only when the list is
        // empty.
        return this.navigationStack.size() > 0 ? (DataGroup) this.navigationStack.get(this.navigationStack.size() - 1) : null;
    }
    /**
     * Gets parent navigation group
     * @return Parent navigation group
     */
    protected final DataGroup parentNavigationGroup()
    {
        // The parent is the element just below the top. It is null when only the root or nothing
        // is on the stack.
        return this.navigationStack.size() > 1 ? (DataGroup) this.navigationStack.get(this.navigationStack.size() - 2) : null;
    }
    /**
     * Pops an entry from the navigation stack
     */
    protected final void popNavigation()
    {
        // When only the root is left, this does nothing.
        if (this.navigationStack.size() > 1) this.navigationStack.remove(this.navigationStack.size() - 1);
    }
    /**
     * Clears the navigation stack down to the root entry
     */
    protected final void clearNavigation()
    {
        while (this.navigationStack.size() > 1) this.navigationStack.remove(this.navigationStack.size() - 1);
    }
    /**
     * Gets storage stack
     * @return Storage stack
     */
    protected final ArrayList getStorageStack()
    {
        // Returns the live list; pushing a ValueHolder here goes one directory deeper for
        // currentStoragePath.
        return this.storageStack;
    }
    /**
     * Gets whether currently we're at root storage level
     * @return whether currently we're at root storage level
     */
    protected final boolean isStorageAtRoot()
    {
        // A size of 1 means only the external storage root is on the stack.
        return this.storageStack.size() == 1;
    }
    /**
     * Gets current storage entry
     * @return Current storage entry
     */
    protected final ValueHolder currentStorageEntry()
    {
        return this.storageStack.size() > 0 ? (ValueHolder) this.storageStack.get(this.storageStack.size() - 1) : null;
    }
    /**
     * Gets the current storage path built from the storage stack
     * @return Current storage path, or {@code null} if the stack is empty
     */
    protected final String currentStoragePath()
    {
        // The result stays null only when the stack is empty; otherwise it starts as an empty
        // string and grows per entry.
        String result = null;

        if (this.storageStack.size() > 0)
        {
            result = "";
            // Entries are joined from bottom to top, each followed by File.separator. For example,
            // root "/mnt/sdcard" and entry "Docs" give "/mnt/sdcard/Docs/", always with a trailing
            // separator.
            for (int i = 0; i < this.storageStack.size(); i++)
            {
                result += ((ValueHolder)this.storageStack.get(i)).text + File.separator;
            }
        }
        return result;
    }
    /**
     * Pops an entry from the storage stack
     */
    protected final void popStorage()
    {
        // Like popNavigation, this never removes the bottom (root) entry.
        if (this.storageStack.size() > 1) this.storageStack.remove(this.storageStack.size() - 1);
    }
    // @formatter:on

    /**
     * Clears the font names and typefaces so that they are loaded again.
     */
    public final void clearFontCache()
    {
        // Font names are static and typefaces are per instance. Nulling all four makes the next
        // initFonts call read fontPref again and recreate both typefaces from assets.
        bodyFontName = null;
        regularTypeface = null;
        boldFontName = null;
        boldTypeface = null;
    }

    /**
     * Creates a new favorite group holding all marked items
     * @param name Group name
     * @param description Group description
     * @return A new favorite group
     */
    protected final DataGroup createFavoriteGroup(String name, String description)
    {
        // The group is built fresh and is not added to the root container. It only collects
        // references to marked cards.
        DataGroup result = new DataGroup();
        result.title = name;
        result.description = description;
        result.imageFileName = "#Favorite.png";
        // The tag "~" and the image name "#Favorite.png" are fixed values that set this generated
        // group apart from groups built elsewhere.
        result.tag = "~";
        // Marked cards are gathered from the whole tree, starting at the root group. The same
        // ElementGroup objects are added, not copies.
        this.collectMarkedItems(this.rootContainer.rootGroup, result.items);

        return result;
    }

    /**
     * Reads the header of the given vault file and on success takes over its cryptography settings and key data
     * @param filePath Full file path (including file name)
     * @return Error description on error while reading the file, or {@code null} otherwise
     */
    protected final String loadKeyData(String filePath)
    {
        // readHeader returns null on success and an error description otherwise.
        String result = VaultBackup.readHeader(filePath);
        if (result == null)
        {
            // On success the parsed settings are read from VaultBackup's static fields right after
            // the call. On error these instance fields keep their previous values.
            this.cypherKeyLength = VaultBackup.cypherKeyLength;
            this.useCompression = VaultBackup.useCompression;
            this.useRandomization = VaultBackup.useRandomization;
            this.versionBytes = VaultBackup.versionBytes;
            // The encrypted container is kept for later use through getEncryptedContainer.
            this.encryptedContainer = VaultBackup.encryptedContainer;
        }

        // Callers show or act on a non-null result; a null result means the header settings were
        // taken over.
        return result;
    }

    /**
     * Initializes the vault file paths in the internal files directory.
     */
    protected final void initPaths()
    {
        // getFilesDir is the app-private files directory. Until this runs, internalVaultFile and
        // internalVaultTempFile are null, and saveVault passes them to writeVault as they are.
        PersistentStorage.internalDirectory = this.getFilesDir() + File.separator;
        PersistentStorage.internalVaultFile = PersistentStorage.internalDirectory + "SecureVault.dat";
        PersistentStorage.internalVaultTempFile = PersistentStorage.internalDirectory + "~SecureVault.dat";
    }

    /**
     * Loads the body and bold fonts depending on settings (if not loaded yet) and applies them to the given view tree.
     */
    public final void initFonts(Context context, View rootView)
    {
        // only do this if we don't have the fonts defined
        if (PersistentStorage.bodyFontName == null || PersistentStorage.boldFontName == null)
        {
            // The font preference is read only when a static font name is still null. Changing
            // fontPref therefore needs clearFontCache before it takes effect.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Any value other than "LIGHT", including the default "DEFAULT", picks the
            // regular/bold pair.
            String fontName = preferences.getString("fontPref", "DEFAULT");

            // choose font based on settings
            if (fontName.equals("LIGHT"))
            {
                // With "LIGHT", body and bold texts share one face, so both typefaces load
                // fonts/roboto-light.ttf.
                PersistentStorage.bodyFontName = "roboto-light";
                PersistentStorage.boldFontName = "roboto-light";
            }
            else
            {
                // Otherwise, regular text uses fonts/roboto-regular.ttf and bold text uses
                // fonts/roboto-bold.ttf.
                PersistentStorage.bodyFontName = "roboto-regular";
                PersistentStorage.boldFontName = "roboto-bold";
            }
        }

        // Each typeface is created from assets only when it is missing, so repeated calls from
        // many screens reuse the loaded objects.
        if (this.regularTypeface == null) this.regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + PersistentStorage.bodyFontName + ".ttf");
        if (this.boldTypeface == null) this.boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + PersistentStorage.boldFontName + ".ttf");

        // Fonts are applied on every call, even when nothing was loaded, because each new view
        // tree needs them.
        this.applyFonts(rootView);
    }

    // @formatter:off
    /**
     * Setter for current data card
     * @param value Current data card
     */
    protected final void setCurrentData(ElementGroup value)                   { this.currentData = value; }
    /**
     * Setter for current data item
     * @param value Current data item
     */
    protected final void setCurrentDataItem(Item value)                         { this.currentDataItem = value; }
    /**
     * Setter for container (collection of data cards)
     * @param value Container (collection of data cards)
     */
    protected final void setRootContainer(CardDocument value)               { this.rootContainer = value; }
    /**
     * Setter for current template
     * @param value Current template
     */
    protected final void setCurrentTemplate(CardTemplate value)                         { this.currentTemplate = value; }
    /**
     * Setter for current group
     * @param value Current group
     */
    protected final void setCurrentGroup(DataGroup value)                              { this.currentGroup = value; }
    // @formatter:on

    /**
     * Setter for data fields which are currently selected by an operation
     * @param value Data fields which are currently selected by an operation
     */
    protected final void setSelectedFields(ArrayList value)                  { this.selectedFields = value; }
    // @formatter:off

    /**
     * Setter for timestamp of the last save
     * @param value Timestamp of the last save
     */
    protected final void setLastSaveDate(Date value)      { this.lastSaveDate = value; }
    /**
     * Setter for whether the synchronization service should be started after saving
     * @param value Whether the synchronization service should be started after saving
     */
    public final void setShouldExport(boolean value)      { this.shouldExport = value; }

    // @formatter:on

    /**
     * Saves the container to the internal and the external vault file
     * @param caller Caller activity that invoked this method
     * @return {@code true} if the container was saved successfully (or saving was skipped while locked), {@code false} otherwise
     */
    protected final boolean saveVault(Activity caller)
    {
        // The result becomes true only when the external vault file was written, or when saving is
        // skipped while locked.
        boolean result = false;

        // While locked nothing is written. The call still reports success, so callers carry on as
        // if the vault had been saved.
        if (this.locked)
        {
            AppUtils.showInfoToast(caller, this.getResources().getString(StringIds.savingDisabledMessage), false);
            result = true;
        }
        else
        {
            // read cryptography settings; they are taken over only after a successful save
            int cypherKeyLength = this.getPreferredCypherKeyLength();
            // The preference values are read into locals. The instance fields get them only after
            // the external save succeeds, so getCypherKeyBits and the related getters reflect what
            // was last written successfully.
            boolean useCompression = this.isCompressionEnabled();
            boolean useRandomization = this.isRandomizationEnabled();
            int backupHistoryDepth = this.getBackupHistoryDepth();

            // save the internal copy first, then the external one (with automatic backup)
            byte[] sKey = CardCrypto.encrypt(new byte[31], "KEY_PLACEHOLDER".toCharArray(), 128);
            // The internal copy is written first, with no backup directory and a history depth of
            // 0, so it keeps no history.
            String lastErrorDescription = VaultBackup.writeVault(
                    cypherKeyLength,
                    useCompression,
                    useRandomization,
                    PersistentStorage.internalVaultFile,
                    PersistentStorage.internalVaultTempFile,
                    null,
                    0,
                    this.rootContainer,
                    this.vaultKeys.get(),
                    sKey);

            // A failure here only shows a toast. The external save still runs and the return value
            // does not depend on this write.
            if (lastErrorDescription != null)
            {
                AppUtils.showSimpleToast(
                        caller,
                        "Error saving secondary meta container! (" + lastErrorDescription + ")",
                        true);
            }

            // The external vault is written with automatic backups in backupAutoDirectory, keeping
            // up to backupHistoryDepth entries.
            lastErrorDescription = VaultBackup.writeVault(
                    cypherKeyLength,
                    useCompression,
                    useRandomization,
                    PersistentStorage.vaultFile,
                    PersistentStorage.vaultTempFile,
                    PersistentStorage.backupAutoDirectory,
                    backupHistoryDepth,
                    this.rootContainer,
                    this.vaultKeys.get(),
                    sKey);

            // Only the outcome of this second write decides the result and whether the settings
            // are taken over.
            if (lastErrorDescription != null)
            {
                AppUtils.showSimpleToast(caller, "Error saving primary meta container! (" + lastErrorDescription + ")", true);
            }
            else
            {
                // The settings that were just written now become the current ones.
                this.cypherKeyLength = cypherKeyLength;
                this.useCompression = useCompression;
                this.useRandomization = useRandomization;
                AppUtils.showInfoToast(caller, this.getResources().getString(StringIds.vaultSavedMessage), false);
                // Synchronization is requested only when shouldExport was set. startSyncService
                // also checks the synchronization preference, and it passes the path exposed in
                // VaultBackup.containerBackupPath as the second file.
                if (this.shouldExport)
                    this.startSyncService(caller, PersistentStorage.vaultFile, VaultBackup.containerBackupPath);
                result = true;
            }
        }

        return result;
    }

    /**
     * Clears vault data (called when a file is to be closed), including the keys, the contents of the vault
     * and the global context.
     */
    protected final void clearVaultState()
    {
        // vaultOpen is cleared first, so any ProtectedActivity that resumes afterwards finishes
        // itself.
        this.vaultOpen = false;

        // Keys are cleared in the same SecureChars object created in the constructor.
        this.vaultKeys.clear();

        // The existing document is emptied in place rather than replaced. Code holding the root
        // container or its root group sees the emptied state.
        this.rootContainer.rootGroup.groups.clear();
        this.rootContainer.rootGroup.items.clear();
        this.rootContainer.templates.clear();
        // The navigation stack is reset to hold only the root group, the same shape the
        // constructor creates.
        this.navigationStack.clear();
        this.navigationStack.add(this.rootContainer.rootGroup);

        // remove global context
        this.searchText = null;
        // Editing context and the internal clipboard are dropped. sortText, the storage stack, and
        // the locked and timed-out flags are left as they are.
        this.currentData = null;
        this.currentDataItem = null;
        this.selectedFields = null;
        this.currentTemplate = null;
        this.currentGroup = null;
        this.clipboardItem = null;
    }

    /**
     * Setter for data card which was copied/cut to internal clipboard
     * @param value Data card which was copied/cut to internal clipboard
     */
    protected final void setClipboardItem(ElementGroup value) { this.clipboardItem = value; }
    /**
     * Setter for search text used for filtering items
     * @param value Search text used for filtering items
     */
    protected final void setSearchText(String value) { this.searchText = value; }
    /**
     * Setter for whether the storage has been locked
     * @param value Whether the storage has been locked
     */
    protected final void setLocked(boolean value) { this.locked = value; }

    /**
     * Creates a manual backup of the vault
     * @param caller Caller activity that invoked this method
     * @return {@code true} if the backup was created successfully (or skipped while locked), {@code false} otherwise
     */
    protected final boolean createBackup(Activity caller)
    {
        boolean result = false;
        // As in saveVault, a locked vault skips the work and reports success after an info toast.
        if (this.locked)
        {
            AppUtils.showInfoToast(caller, this.getResources().getString(StringIds.savingDisabledMessage), false);
            result = true;
        }
        else
        {
            // Cryptography settings are passed straight from the preferences and are not stored
            // into the instance fields, unlike in saveVault. vaultTempFile serves as the working
            // file.
            String lastErrorDescription = VaultBackup.createBackup(
                    this.getPreferredCypherKeyLength(),
                    this.isCompressionEnabled(),
                    this.isRandomizationEnabled(),
                    PersistentStorage.vaultTempFile,
                    PersistentStorage.backupManualDirectory,
                    this.rootContainer,
                    this.vaultKeys.get());

            // A non-null description means the backup failed; the result stays false.
            if (lastErrorDescription != null)
            {
                AppUtils.showSimpleToast(caller, "Error creating manual backup! (" + lastErrorDescription + ")", true);
            }
            else
            {
                AppUtils.showInfoToast(caller, this.getResources().getString(StringIds.manualBackupCreatedMessage), false);
                // The main file argument is null, so only the new backup path is handed to
                // synchronization. Unlike in saveVault, this call is not gated by shouldExport.
                this.startSyncService(caller, null, VaultBackup.backupFilePath);
                result = true;
            }
        }
        return result;
    }
    /**
     * Setter for sort text
     * @param value Sort text
     */
    protected final void setSortText(String value)       { this.sortText = value; }
    /**
     * Setter for whether inactivity timeout has been reached
     * @param value Whether inactivity timeout has been reached
     */
    public final void setTimedOut(boolean value) { this.timedOut = value; }

    /**
     * Gets whether interface hints should be displayed in application
     * @return Whether interface hints should be displayed in application
     */
    protected final boolean isHintsDisplayed()
    {
        // This getter and those that follow read the default SharedPreferences on every call, so
        // settings changes apply without restarting.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getBoolean("displayInterfaceHintsPref", false);
    }

    /**
     * Gets whether vibration should be enabled
     * @return Whether vibration should be enabled
     */
    protected final boolean isVibrationEnabled()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The listeners read this getter before each vibration, and vibration is on unless the
        // user turned it off.
        return preferences.getBoolean("enableVibrationPref", true);
    }

    /**
     * Gets whether the sliding drawer should be enabled
     * @return Whether the sliding drawer should be enabled
     */
    protected final boolean isSlidingDrawerEnabled()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getBoolean("enableSlidingDrawerPref", true);
    }

    /**
     * Gets whether custom animation should be used
     * @return Whether custom animation should be used
     */
    protected final boolean isCustomAnimationEnabled()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getBoolean("useCustomAnimationPref", true);
    }

    /**
     * Gets whether navigation arrows should be shown
     * @return Whether navigation arrows should be shown
     */
    protected final boolean isNavigationArrowsShown()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getBoolean("displayNavigationArrowsPref", true);
    }

    /**
     * Gets whether favorites should be shown
     * @return Whether favorites should be shown
     */
    protected final boolean isFavoritesShown()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getBoolean("displayFavoritesPref", true);
    }

    /**
     * Returns sorting mode of data items
     * @return Sorting mode of data items (1 = user defined, 2 = alphabetical ascending, 3 = alphabetical descending)
     */
    protected final int getItemsSortMode()
    {
        int result;

        // The preference text is mapped to a numeric mode.
        String dataItemsSortModePrefValue = PreferenceManager.getDefaultSharedPreferences(this).getString("dataItemsSortModePref", "UserDefined");
        // Example: "AlphabeticalDescending" gives 3. "UserDefined" and any unknown text give 1.
        if (dataItemsSortModePrefValue.equals("AlphabeticalAscending"))        result = 2;
        else if (dataItemsSortModePrefValue.equals("AlphabeticalDescending"))  result = 3;
        else                                        result = 1;

        return result;
    }

    /**
     * Gets type of password keyboard to be used
     * @return Type of password keyboard (1 = QWERTY, 2 = ABCDEF, 3 = graphic key, 4 = Android, 5 = PIN)
     */
    protected final int getKeyboardLayout()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored layout text is mapped to a number.
        String keyboardLayoutPrefValue = preferences.getString("passwordKeyboardLayoutPref", "QWERTY");

        int result;
        // Any text not matched below, including the default "QWERTY", gives 1.
        if (keyboardLayoutPrefValue.equals("ABCDEF"))               result = 2;
        else if (keyboardLayoutPrefValue.equals("GRAPHIC_KEY"))     result = 3;
        else if (keyboardLayoutPrefValue.equals("ANDROID"))         result = 4;
        else if (keyboardLayoutPrefValue.equals("PIN"))             result = 5;
        else                                                        result = 1;
        return result;
    }

    /**
     * Returns the destination e-mail address from the settings.
     * @return The destination e-mail address (empty if not set)
     */
    protected final String getBackupEmail()
    {
        return PreferenceManager.getDefaultSharedPreferences(this).getString("destinationEmailPref", "");
    }

    /**
     * Returns graphic key size
     * @return Graphic key size
     */
    protected final int getGraphicKeySize()
    {
        // If the stored size is missing, the default string "5" applies. If it is not a number,
        // the result stays 5.
        String graphicKeySizePrefValue = PreferenceManager.getDefaultSharedPreferences(this).getString("passwordGraphicKeySizePref", "5");
        int result = 5;
        try { result = Integer.parseInt(graphicKeySizePrefValue); }
        catch (NumberFormatException e) { /* nothing to do here */ }
        return result;
    }


    /**
     * Gets whether the classic QWERTY keyboard should be used
     * @return Whether the classic QWERTY keyboard should be used
     */
    protected final boolean isClassicQwertyKeyboard()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getBoolean("useClassicQwertyKeyboardPref", true);
    }

    /**
     * Returns an integer representing the interface theme (1 - Black, 2 - Gray, 3 - White)
     * @return An integer representing the interface theme (1 - Black, 2 - Gray, 3 - White)
     */
    protected final int getInterfaceTheme()
    {
        // Only "Black" and "Gray" are recognised; any other text, including the default "White",
        // gives 3.
        String interfaceThemePrefValue = PreferenceManager.getDefaultSharedPreferences(this).getString("interfaceThemePref", "White");
        int result;
        if (interfaceThemePrefValue.equals("Black"))         result = 1;
        else if (interfaceThemePrefValue.equals("Gray"))    result = 2;
        else                                    result = 3;

        return result;
    }

    /**
     * Returns the inactivity timeout after which protected activities close themselves
     * @return Inactivity timeout
     */
    protected final int getInactivityTimeout()
    {
        // ProtectedActivity passes this value to AppUtils.isTimeLimitReached. Unparsable text
        // leaves the fallback of 60.
        String inactivityTimeoutPrefValue = PreferenceManager.getDefaultSharedPreferences(this).getString("inactivityTimeoutPref", "60");
        int result = 60;
        try { result = Integer.parseInt(inactivityTimeoutPrefValue); }
        catch (NumberFormatException e) { /* nothing to do here */ }
        return result;
    }

    /**
     * Returns the notification timeout
     * @return Notification timeout
     */
    protected final int getNotificationTimeout()
    {
        // The same parsing rule applies here: the default string is "60", and unparsable text
        // keeps 60.
        String notificationTimeoutPrefValue = PreferenceManager.getDefaultSharedPreferences(this).getString("notificationTimeoutPref", "60");
        int result = 60;
        try { result = Integer.parseInt(notificationTimeoutPrefValue); }
        catch (NumberFormatException e) { /* nothing to do here */ }
        return result;
    }

    /**
     * Returns the delay before clipboard contents is erased
     * @return Delay before clipboard contents is erased
     */
    protected final int getClipboardTimeout()
    {
        // The same parsing rule applies here: the default string is "60", and unparsable text
        // keeps 60.
        String clipboardTimeoutPrefValue = PreferenceManager.getDefaultSharedPreferences(this).getString("clipboardTimeoutPref", "60");
        int result = 60;
        try { result = Integer.parseInt(clipboardTimeoutPrefValue); }
        catch (NumberFormatException e) { /* nothing to do here */ }
        return result;
    }

    /**
     * Returns length of the cypher key in bits
     * @return Length of the cypher key in bits
     */
    protected final int getCypherKeyBits()      { return this.cypherKeyLength; }
    /**
     * Returns whether compression is applied to data
     * @return Whether compression is applied to data
     */
    protected final boolean isCompressionOn()   { return this.useCompression; }
    /**
     * Returns whether randomization of ciphered data is performed
     * @return Whether randomization of ciphered data is performed
     */
    protected final boolean isRandomizationOn() { return this.useRandomization; }

    /**
     * Gets whether compression is enabled in the settings
     * @return Whether compression is enabled in the settings
     */
    private boolean isCompressionEnabled()      { return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("useCompressionPref", true); }

    /**
     * Starts the synchronization service for the given files if synchronization is enabled in the settings.
     * @param caller Caller activity that invoked this method
     * @param mainFilePath File path of main file (can be null to skip this data)
     * @param backupFilePath File path of backup file (can be null to skip this data)
     */
    private void startSyncService(Activity caller, String mainFilePath, String backupFilePath)
    {
        // Synchronization is off unless the user enabled it, so by default this method does
        // nothing.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("useSynchronizationPref", false))
        {
            try
            {
                Intent intent = new Intent();
                // The explicit ComponentName targets a service in a separate package, so
                // startService fails when that package is not installed.
                intent.setComponent(new ComponentName("com.dortevo.securevaultsync", "com.dortevo.securevaultsync.FileUploadService"));
                // Each extra is added only for a non-null path; createBackup relies on this to
                // send just the backup file.
                if (mainFilePath != null)   { intent.putExtra("FILE_NAME_1", mainFilePath); }
                if (backupFilePath != null) { intent.putExtra("FILE_NAME_2", backupFilePath); }
                // Any exception while building or starting the intent is turned into a toast, so
                // saving and backup results are not affected.
                this.startService(intent);
            }
            catch (Exception e) { AppUtils.showSimpleToast(caller, this.getResources().getString(StringIds.syncServiceErrorMessage), false); }
        }
    }

    /**
     * Applies the right fonts (regular or bold) to the specified view and its children
     * @param rootView View for which to apply fonts
     */
    private void applyFonts(View rootView)
    {
        // The walk is recursive and depth-first. Containers are not given a typeface themselves;
        // only the TextView leaves are.
        if (rootView instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup)rootView).getChildCount(); i++)
            {
                View child = ((ViewGroup)rootView).getChildAt(i);
                this.applyFonts(child);
            }
        }
        else if (rootView instanceof TextView)
        {
            // Button and EditText are TextView subclasses, so they are updated here too.
            Typeface currentTypeface = ((TextView)rootView).getTypeface();
            Typeface newTypeface = this.regularTypeface;

            // don't change fonts for monospace texts
            if (currentTypeface != Typeface.MONOSPACE)
            {
                // Monospace is detected by identity with Typeface.MONOSPACE. Otherwise a bold
                // style selects boldTypeface, and everything else, including a null typeface, gets
                // regularTypeface.
                if (currentTypeface != null && currentTypeface.getStyle() == Typeface.BOLD)
                {
                    newTypeface = this.boldTypeface;
                }
                ((TextView)rootView).setTypeface(newTypeface);
            }
        }
    }

    /**
     * Collects the marked items of the given group and all its subgroups
     * @param source Data group that should be processed
     * @param result List receiving the marked items
     */
    private void collectMarkedItems(DataGroup source, ArrayList result)
    {
        // The group's own cards are taken first, in list order, then each subgroup is searched
        // recursively. Example: root card A (marked), subgroup card B (marked) yields [A, B].
        for (ElementGroup dataItem: (ArrayList<ElementGroup>) source.items)
        {
            if (dataItem.favorite)
            {
                result.add(dataItem);
            }
        }

        for (DataGroup dataSubgroup: (ArrayList<DataGroup>) source.groups)
        {
            // Recursion reaches every nested level of the tree.
            this.collectMarkedItems(dataSubgroup, result);
        }
    }

} // class
