/*
 * Goes back one folder level: it reads the top storage entry, pops it, refreshes the browser, then
 * restores the list scroll from the saved row index and pixel offset.
 */
package com.velvevel;

import android.view.View;
import android.widget.ListView;

final class ScrollRestoreClickListener implements View.OnClickListener {

    final Activity_FolderBrowser browser;

    ScrollRestoreClickListener(Activity_FolderBrowser _browser) {
        browser = _browser;
    }

    @Override
    public final void onClick(View v) {
        // The entry is read before popStorage because the pop removes it, and the scroll is
        // applied after refresh so it lands on the new listing.
        final ValueHolder rootfolder = ((PersistentStorage) browser.getApplicationContext()).currentStorageEntry();
        ((PersistentStorage) browser.getApplicationContext()).popStorage();
        browser.refresh();
        ((ListView) browser.findViewById(ViewIds.folderList)).setSelectionFromTop(rootfolder.kind, rootfolder.count);
    }

}
