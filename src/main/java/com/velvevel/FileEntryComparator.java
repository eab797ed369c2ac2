/*
 * Orders Files with directories ahead of plain files, then by name ignoring case within each kind;
 * for example directory "b" sorts before file "A", and "a.txt" before "B.txt".
 */
package com.velvevel;

import java.io.File;
import java.util.Comparator;

final class FileEntryComparator implements Comparator {
	final Activity_FileBrowser browser;

	FileEntryComparator(final Activity_FileBrowser browser) {
		this.browser = browser;
	}

	@Override
	final public int compare(final Object firstFile, final Object secondFile) {
		// Sort directories first, then files
		final File left = (File) firstFile;
		final File right = (File) secondFile;
		if (left.isDirectory() && !right.isDirectory())
			return -1;
		if (!left.isDirectory() && right.isDirectory())
			return 1;
		return left.getName().compareToIgnoreCase(right.getName());
	}
}
