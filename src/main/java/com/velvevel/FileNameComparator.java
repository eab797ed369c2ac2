/*
 * Orders Files by name using case-sensitive String.compareTo, so uppercase sorts first: "Z.png"
 * comes before "a.png".
 */
package com.velvevel;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {
	final Activity_CustomImagesGalleryBrowser browser;

	FileNameComparator(final Activity_CustomImagesGalleryBrowser browser) {
		this.browser = browser;
	}

	@Override
	final public int compare(final Object leftFile, final Object rightFile) {
		final File left = (File) leftFile;
		final File right = (File) rightFile;
		return left.getName().compareTo(right.getName());
	}
}
