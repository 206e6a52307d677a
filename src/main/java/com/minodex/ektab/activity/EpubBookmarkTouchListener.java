/*
 * Handles the epub reader's bookmark button as a toggle driven by touch events. A press only flags
 * the activity, and the work happens on release: the button's tag decides whether a bookmark is
 * inserted for the current page or the chapter's saved bookmark is deleted, and CheckBookMark then
 * refreshes the display. The listener reads and writes activity fields and the preferences
 * bookname, bookid and bookmarkedpage, so the activity must have loaded them first.
 */
package com.minodex.ektab.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.book.BookmarkDao;

import java.text.DateFormat;
import java.util.Date;

/**
 * Listener for bookmark event touch in the epub reader.
 */
class EpubBookmarkTouchListener implements View.OnTouchListener {

	final EpubReaderActivity epubReaderActivityRef;

	EpubBookmarkTouchListener(EpubReaderActivity epubReaderActivity) {

		epubReaderActivityRef = epubReaderActivity;
	}

	@Override

	public boolean onTouch(View v, MotionEvent event) {

		// DOWN only sets confirmbuttonclick. The bookmark is toggled on UP.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// confirmbuttonclick is an activity field; this listener only ever sets it to true.
			epubReaderActivityRef.confirmbuttonclick = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			// Made before the branch because both the insert and the delete go through it.
			BookmarkDao bookmarkDAO = new BookmarkDao(
					epubReaderActivityRef);
			epubReaderActivityRef.getWindow()
			.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			// 1 book mark.
			if (epubReaderActivityRef.bERBookmark.getTag().equals("1")) {

				// for book mark date.
				// format for date.
				DateFormat dateFormat = DateFormat.getDateTimeInstance();
				// Date and time in the default locale's format, stored as display text.
				String date = dateFormat.format(new Date());

				// checking book mark table.
				if (epubReaderActivityRef.linkAndChapter.size() != 0) {
					// The chapter title is looked up with the link of the current chapter index,
					// and the map's value must be a String or the cast throws.
					bookmarkDAO.insertBookmark(
							EpubReaderActivity.currentPageIndex,
							epubReaderActivityRef.index,
							epubReaderActivityRef.preferences.getString(
									"bookname", ""),
									(String) epubReaderActivityRef.linkAndChapter
									.get(EpubReaderActivity.links[epubReaderActivityRef.index]),
									epubReaderActivityRef.pageCount, date,
									epubReaderActivityRef.preferences.getString(
											"bookid", ""));
				} else {
					// With no chapter map, an empty title is stored; the other arguments match the
					// branch above.
					bookmarkDAO.insertBookmark(
							EpubReaderActivity.currentPageIndex,
							epubReaderActivityRef.index,
							epubReaderActivityRef.preferences.getString(
									"bookname", ""), "",
									epubReaderActivityRef.pageCount, date,
									epubReaderActivityRef.preferences.getString(
											"bookid", ""));
				}
				Toast.makeText(
						epubReaderActivityRef,
						epubReaderActivityRef.getResources().getString(
								R.string.bookmarked), Toast.LENGTH_SHORT).show();
			}

			// if no need to book mark.
			else {

				// Removal is keyed by book id, chapter index and the saved bookmarkedpage, which
				// is then reset to 0.
				bookmarkDAO.deleteBookmarkInChapter(epubReaderActivityRef.preferences.getString(
						"bookid", ""),
						epubReaderActivityRef.index,
						epubReaderActivityRef.preferences.getInt(
								"bookmarkedpage", 0));
				// commit writes synchronously, so the reset is on disk before the toast and the
				// display refresh.
				epubReaderActivityRef.preferences.edit()
				.putInt("bookmarkedpage", 0)
				.commit();
				Toast.makeText(
						epubReaderActivityRef,
						epubReaderActivityRef.getResources().getString(
								R.string.removebookmark), Toast.LENGTH_SHORT)
								.show();
			}

			// Check for bookmark displaying.
			epubReaderActivityRef.CheckBookMark();
		}
		// Set on every touch event, including DOWN, so any touch marks annotations for sync on
		// exit.
		EpubReaderActivity.boolNeedSync = true;
		// Returning true consumes every event, so the view's own click handling never runs for
		// this button.
		return true;
	}

}
