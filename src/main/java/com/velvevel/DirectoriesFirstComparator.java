/*
 * Orders File objects for a folder listing so that every directory sorts before every file, with
 * ties broken by a case-insensitive name comparison.
 */
package com.velvevel;

import java.io.File;
import java.util.Comparator;

final class DirectoriesFirstComparator implements Comparator {

    final Activity_FolderBrowser browser;

    DirectoriesFirstComparator(Activity_FolderBrowser _browser) {
        browser = _browser;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        final File f1 = (File) o1;
        final File f2 = (File) o2;
        // directories before files, then by name ignoring case
        if (f1.isDirectory() && !f2.isDirectory()) {
            return -1;
        } else {
            if (!f1.isDirectory() && f2.isDirectory()) {
                return 1;
            } else {
                // Reached when both are directories or both are files; for example "b" against "A"
                // returns a positive value, so "A" comes first.
                return f1.getName().compareToIgnoreCase(f2.getName());
            }
        }
    }

}
