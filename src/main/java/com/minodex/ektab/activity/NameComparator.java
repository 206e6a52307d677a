/*
 * Orders BookDetails by file path, ignoring case, so "b.epub" sorts after "A.epub".
 */
package com.minodex.ektab.activity;

import java.util.Comparator;

import com.minodex.ektab.highlight.BookDetails;

class NameComparator  implements Comparator { 

	@Override
	public int compare(Object fileOne, Object fileTwo) {
		String file_one = ((BookDetails)fileOne).getFilePath();
		String file_two = ((BookDetails)fileTwo).getFilePath();
		// Lowercasing uses the default locale. A null path or a non-BookDetails argument throws.
		return file_one.toLowerCase().compareTo(file_two.toLowerCase());
	}
}
