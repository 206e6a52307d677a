/*
 * Toggles a bookmark on the spread the pager shows, deleting or inserting it through BookmarkDao
 * under the saved book_id. Afterwards it asks the activity to refresh its bookmark icon, then sets
 * the overlay flag from FixedLayoutActivity.bookmarkPages, the static set of bookmarked indexes.
 */
package com.minodex.ektab.activity;

import android.view.View;
import android.widget.Toast;

import com.minodex.ektab.book.BookmarkDao;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

import java.text.DateFormat;
import java.util.Date;

class BookmarkClickListener implements View.OnClickListener {
	
	FixedLayoutActivity activity;
	 
	BookmarkClickListener(FixedLayoutActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		int currentPageNumber = activity.pager.getCurrentItem();
		// The pager index, not a printed page number, is the bookmark key, so the check, the
		// delete and the insert all use it.
		if (FixedLayoutActivity.bookmarkPages.contains(currentPageNumber)) {
			new BookmarkDao(activity.getActivity()).deleteBookmarkByPage(AelUtils.getSavedString(activity.getActivity(), "book_id", ""), currentPageNumber);
			Toast.makeText(activity.getActivity(), "Bookmark removed.", Toast.LENGTH_SHORT).show();
			
		} else {
			DateFormat dateFormat = DateFormat.getDateTimeInstance();
			Date dt = new Date();
			String createDt = dateFormat.format(dt);
			BookmarkDao bookmarkDao = new BookmarkDao(activity.getActivity());
			bookmarkDao.insertBookmark(currentPageNumber, 0, AelUtils.getSavedString(activity.getActivity(), "bookname", ""), null, AppConfig.tocEntries.size(),
					createDt, AelUtils.getSavedString(activity.getActivity(), "book_id", ""));
			Toast.makeText(activity.getActivity(), "Bookmarked.", Toast.LENGTH_SHORT).show();
		}
		activity.updateBookmarkIcon();
		// The set is checked again after updateBookmarkIcon, so the flag follows whatever
		// bookmarkPages holds at that point rather than the branch taken above.
		if (FixedLayoutActivity.bookmarkPages.contains(activity.pager.getCurrentItem())) {
			activity.setOverlayFlag(true);
		} else {
			activity.setOverlayFlag(false);
		}
	}
}
