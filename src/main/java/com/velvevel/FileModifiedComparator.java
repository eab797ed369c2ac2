/*
 * Comparator for File objects by last-modified time.
 */
package com.velvevel;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator  implements Comparator{

	final Activity_RestoreFromBackup activity;

	FileModifiedComparator(Activity_RestoreFromBackup context){
		activity = context;
	}

	// newest first
	@Override
	public final int compare(Object object1, Object object2) {
		File file1 = (File)object1;
		File file2 = (File)object2;
		// Comparing file2's time to file1's reverses the order: with file1 at 100 and file2 at 200
		// the result is positive, placing file2 first.
		return Long.valueOf(file2.lastModified()).compareTo(Long.valueOf(file1.lastModified()));
	}
	
}
