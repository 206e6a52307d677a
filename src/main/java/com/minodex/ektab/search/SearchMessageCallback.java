/*
 * Moves the search forward one chapter each time the page script signals that a chapter is
 * finished.
 */
package com.minodex.ektab.search;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.EpubReaderActivity;

class SearchMessageCallback implements Handler.Callback {
	final SearchDialog owner;

	SearchMessageCallback(SearchDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(Message msg) {

		if (msg.what == 0) {
			Log.i("handler", "handleMessage" + msg.what);
			// When this is not the last chapter, the next chapter's task starts before this
			// chapter's hits are collected; collectResults and addResult both lock the dialog, so
			// the two do not overlap.
			if (owner.linkIndex != EpubReaderActivity.links.length - 1) {
				Log.i("Hand_PBT", "inside if");
				SearchData.sharedEntries.clear();
				owner.linkIndex = owner.linkIndex + 1;
				owner.searchTask = new SearchTask(owner, owner.webView,
						owner.searchText);
				owner.searchTask
						.execute(new String[] { "file://"
								+ EpubReaderActivity.links[owner.linkIndex]
										.replace("\\", "/") });
				// Rebuilds the list from all hits collected so far; contents and pageNumbers are
				// emptied afterwards because collectResults has already copied them into
				// searchData.
				SearchData.sharedEntries = owner.collectResults();
				Log.i("common.searchResults.size()----->>>", "=="
						+ SearchData.sharedEntries.size());
				owner.resultList.setAdapter(new SearchResultAdapter(owner.context,
						SearchData.sharedEntries));
				owner.contents.clear();
				owner.pageNumbers.clear();

			} else if (owner.linkIndex == EpubReaderActivity.links.length - 1) {
				Log.i("PBT", "inside else if");
				Log.i("commCounter----->>>", owner.linkIndex + "=="
						+ EpubReaderActivity.links.length);
				SearchData.sharedEntries.clear();
				SearchData.sharedEntries = owner.collectResults();
				owner.resultList.setAdapter(new SearchResultAdapter(owner.context,
						SearchData.sharedEntries));

				if (SearchData.sharedEntries.size() == 0) {

					Toast.makeText(owner.context, R.string.noresult,
							Toast.LENGTH_LONG).show();
					owner.noItemView.setVisibility(View.VISIBLE);
					owner.noItemView.setText(owner.context.getResources()
							.getString(R.string.noresult));

				}

				owner.progressBar.setVisibility(View.INVISIBLE);
				owner.stopButton.setVisibility(View.INVISIBLE);

			}
		}
		// Every message is reported as handled.
		return true;
	}
}
