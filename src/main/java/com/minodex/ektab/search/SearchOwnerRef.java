package com.minodex.ektab.search;

import android.webkit.JavascriptInterface;

import com.minodex.ektab.activity.EpubReaderActivity;

import java.util.HashMap;

/**
 * The object exposed to page scripts. It holds the dialog.
 * searchselectedtext.js asks it for the query, reports each match and then says it is done.
 */
final class SearchOwnerRef {
	final SearchDialog owner;

	SearchOwnerRef(SearchDialog owner) {
		this.owner = owner;
	}

	@JavascriptInterface
	public String getSearchText() {
		return owner.initialQuery;
	}

	/**
	 * One match in the chapter being searched. column is the 0-based page within the chapter; it
	 * becomes a book page (from + column) when the book's page counts are known.
	 */
	@JavascriptInterface
	public void addResult(String snippet, int column) {
		int page = column;
		if (SearchDialog.linkIndex < EpubReaderActivity.ChapterPageCount.size()) {
			HashMap<String, Integer> range = EpubReaderActivity.ChapterPageCount.get(SearchDialog.linkIndex);
			page = range.get("from") + column;
		}
		synchronized (owner) {
			owner.contents.add(snippet);
			owner.pageNumbers.add(page);
			owner.locations.add(SearchDialog.linkIndex);
		}
	}

	/** The chapter is searched: move on to the next one. */
	@JavascriptInterface
	public void searchDone() {
		owner.handler.sendEmptyMessage(0);
	}
}
