/*
 * Opens the reader at a chosen search hit. It closes the dialog, splits the hit's location into
 * chapter and book page, and turns the page back into a 1-based page within the chapter. If the
 * chapter differs from the one stored in preferences, the reader is reloaded at that chapter.
 * Otherwise the query is highlighted by script in the current chapter and the reader jumps to the
 * page.
 */
package com.minodex.ektab.search;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.minodex.ektab.activity.EpubReaderActivity;
import com.minodex.ektab.util.AppConfig;

import java.util.HashMap;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
	final SearchDialog owner;
	private final Dialog dialog;

	SearchResultClickListener(SearchDialog owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView av, View view, int position, long id) {
		dialog.dismiss();
		owner.pendingPosition = 0;
		AppConfig.searchHitPage = 0;
		AppConfig.searchHitPending = true;

		AppConfig.retryCount = 0;
		AppConfig.lastError = 0;
		owner.prefs = owner.context.getSharedPreferences(
				"commonVariables", Context.MODE_PRIVATE);

		SearchResult selected = (SearchResult) SearchData.sharedEntries
				.get(position);

		Log.i("Content", selected.getLocation());
		// Location "3-14" gives chapter 3 and page 14.
		String[] parts = selected.getLocation().split("-");
		int index = Integer.parseInt(parts[0]);
		int pageNumber = Integer.parseInt(parts[1]);
		if (EpubReaderActivity.ChapterPageCount.size() != 0
				&& index < EpubReaderActivity.ChapterPageCount.size()) {
			HashMap<String, Integer> range = EpubReaderActivity.ChapterPageCount
					.get(index);
			int from_page = range.get("from");
			int end_page = range.get("end");
			// Only a page inside the chapter's range is made relative: with from 10 and end 20,
			// page 14 becomes 4, then 5 after the increment below; a page outside the range, or
			// any page when no page counts are known, is kept and only incremented.
			if (from_page <= pageNumber && end_page >= pageNumber) {
				if (pageNumber >= from_page) {
					pageNumber = pageNumber - from_page;
				} else {
					pageNumber = from_page - pageNumber;
				}
			}
		}
		pageNumber = pageNumber + 1;

		Log.i("chapterIndex: ", "pageNumber: " + index + "   " + pageNumber);

		Log.i("preferences.getInt", owner.prefs.getInt("index", 0) + "");
		// The stored index decides between a reload and an in-place jump; both paths cancel a
		// running search task, so it stops loading chapters into the search WebView.
		if (owner.prefs.getInt("index", 0) != index) {

			AppConfig.searchHitPage = pageNumber;
			AppConfig.searchText = owner.initialQuery;
			AppConfig.searchHitPending = true;

			if (owner.searchTask != null
					&& owner.searchTask.getStatus() == AsyncTask.Status.RUNNING) {
				owner.searchTask.cancel(true);
			}

			((EpubReaderActivity) owner.context).pageCount = 0;
			EpubReaderActivity.currentPageIndex = AppConfig.searchHitPage;
			((EpubReaderActivity) owner.context).index = index;

			((EpubReaderActivity) owner.context).reloadWebView();

		} else {
			AppConfig.searchHitPage = pageNumber;
			AppConfig.searchText = owner.initialQuery;
			AppConfig.searchHitPending = true;
			EpubReaderActivity.currentPageIndex = pageNumber;
			if (owner.searchTask != null
					&& owner.searchTask.getStatus() == AsyncTask.Status.RUNNING) {
				owner.searchTask.cancel(true);
			}
			String script = ScriptBuilder.build(AppConfig.searchText);
			((EpubReaderActivity) owner.context).wvERRenderView
					.loadUrl("javascript:(function(){" + script + "})()");
			((EpubReaderActivity) owner.context)
					.goToPage(EpubReaderActivity.currentPageIndex);

		}

	}

}
