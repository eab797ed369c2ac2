/*
 * Accepts a file name only if it ends in ".png" in any letter case; "Photo.PNG" passes and
 * "photo.png.bak" does not, whatever the directory.
 */
package com.velvevel;

import java.io.File;
import java.io.FilenameFilter;

final class PngFileFilter implements FilenameFilter {
	final Activity_CustomImagesGalleryBrowser browser;

	PngFileFilter(final Activity_CustomImagesGalleryBrowser browser) {
		this.browser = browser;
	}

	@Override
	final public boolean accept(final File dir, final String filename) {
		return filename.toLowerCase().endsWith(".png");
	}
}
