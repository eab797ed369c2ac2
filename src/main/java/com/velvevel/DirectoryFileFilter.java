/*
 * File filter that accepts an entry only when it is a directory, so listings passed through it
 * show subfolders alone.
 */
package com.velvevel;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFileFilter implements FileFilter {

    final Activity_FolderBrowser browser;

    DirectoryFileFilter(Activity_FolderBrowser _browser) {
        browser = _browser;
    }

    @Override
    public final boolean accept(File pathname) {
        return pathname.isDirectory();
    }

}
