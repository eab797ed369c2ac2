/*
 * Handles taps on folder list entries. After optional vibration it resolves the tapped File
 * through the adapter. A readable directory is pushed onto the shared storage stack and the
 * browser refreshes into it; an unreadable one raises a toast, and plain files are ignored.
 */
package com.velvevel;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class FolderItemClickListener implements AdapterView.OnItemClickListener {

    final Activity_FolderBrowser browser;
    final FileListAdapter adapter;

    FolderItemClickListener(Activity_FolderBrowser _browser, FileListAdapter _adapter) {
        browser = _browser;
        adapter = _adapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (((PersistentStorage) browser.getApplicationContext()).isVibrationEnabled()) {
            AppUtils.vibrateShort(browser.getApplicationContext());
        }
        final File clickfile = adapter.getFile(position);
        final int requestcode = browser.getIntent().getIntExtra("RequestCode", 0);
        if (clickfile.isDirectory()) {
            if (clickfile.canRead()) {
                // remember the scroll position of the current listing before descending
                final ValueHolder rootentry = new ValueHolder();
                rootentry.text = clickfile.getName();
                // The first visible row index and the top child's pixel offset are saved so the
                // parent listing's scroll can be restored later. The offset is 0 when the list has
                // no children.
                rootentry.kind = parent.getFirstVisiblePosition();
                final View v = parent.getChildAt(0);
                rootentry.count = (v == null) ? 0 : v.getTop();
                ((PersistentStorage) browser.getApplicationContext()).getStorageStack().add(rootentry);
                browser.refresh();
            } else {
                final String message = browser.getResources().getString(StringIds.folderNotReadable);
                AppUtils.showSimpleToast(browser, message, false);
            }
        }
    }

}
