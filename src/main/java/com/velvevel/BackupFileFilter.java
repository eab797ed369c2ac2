/*
 * Accepts only file names ending in .bak, in any letter case; the directory argument is not
 * consulted.
 */
package com.velvevel;

import java.io.File;
import java.io.FilenameFilter;

final class BackupFileFilter  implements FilenameFilter{
	final Activity_RestoreFromBackup activity;

	BackupFileFilter(Activity_RestoreFromBackup context){
		activity = context;
	}

	@Override
	public final boolean accept(File dir, String filename) {
		return filename.toLowerCase().endsWith(".bak");
	}
}
