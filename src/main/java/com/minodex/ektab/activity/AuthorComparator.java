/*
 * Sorts BookDetails by author without regard to case, so "adams" comes before "Baker"; both
 * arguments must be BookDetails with non-null authors.
 */
package com.minodex.ektab.activity;

import java.util.Comparator;

import com.minodex.ektab.highlight.BookDetails;

class AuthorComparator implements Comparator { 

	@Override
	public int compare(Object bookOne, Object bookTwo) {
		String authorOne = ((BookDetails)bookOne).getAuthor();
		String authorTwo = ((BookDetails)bookTwo).getAuthor();
		return authorOne.toLowerCase().compareTo(authorTwo.toLowerCase());
	}
}
