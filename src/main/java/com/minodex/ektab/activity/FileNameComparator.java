/*
 * Orders File objects for the Arrays.sort in loadDirectory.
 */
package com.minodex.ektab.activity;

import java.io.File;
import java.util.Comparator;

// Folders first, then by name ignoring case
class FileNameComparator implements Comparator {
	final FileExplorerFragment fragment;

	FileNameComparator(FileExplorerFragment fileExplorerFragment) {
		fragment = fileExplorerFragment;
	}

	/**
	 * A folder z, a file b and a file A.epub sort as z, A.epub, b: the folder leads, then a.epub
	 * comes before b. Names equal except for case compare as 0.
	 */
	public int compareFiles(File file1, File file2) {
		if (file1.isDirectory()) {
			if (file2.isDirectory()) {
				return file1.getName().toLowerCase().compareTo( file2.getName().toLowerCase());
			} else {
				return -1;
			}
		} else {
			if (file2.isDirectory()) {
				return 1;
			} else {
				return file1.getName().toLowerCase().compareTo( file2.getName().toLowerCase());
			}
		}
	}
	@Override
	public int compare(Object o1, Object o2) {
		return compareFiles((File) o1, (File) o2);
	}
}
