/*
 * Finishes the folder browser with a result when clicked, returning the currently browsed storage
 * path together with the field index the browser was opened with.
 */
package com.velvevel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class FolderBrowserDoneListener implements View.OnClickListener {

    final Activity_FolderBrowser browser;

    FolderBrowserDoneListener(Activity_FolderBrowser _browser) {
        browser = _browser;
    }

    @Override
    public final void onClick(View v) {
        // Only a launch carrying RequestCode 4 produces a result; any other code, or a missing
        // extra that defaults to 0, makes the click do nothing.
        if (browser.getIntent().getIntExtra("RequestCode", 0) == 4) {
            final int idx = browser.getIntent().getIntExtra("DataCardFieldIndex", 0);
            final Intent result_intent = new Intent();
            result_intent.putExtra("DataCardFieldIndex", idx);
            final String path = ((PersistentStorage) browser.getApplicationContext()).currentStoragePath();
            result_intent.putExtra("FolderName", path);
            browser.setResult(Activity.RESULT_OK, result_intent);
            browser.finish();
        }
    }

}
