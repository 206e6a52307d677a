/*
 * Handles touches on the bookmark icon. When the finger lifts, it either inserts a bookmark row
 * for the current page or deletes it through BookmarkDao. It then rebuilds the activity's
 * PageBookmarkState so that the icon reflects the stored bookmarks, and shows a toast. Down and
 * move actions are consumed without any effect.
 */
package com.minodex.ektab.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.book.BookmarkDao;
import com.minodex.ektab.book.PageBookmarkState;
import com.minodex.ektab.util.AppConfig;

import java.text.DateFormat;
import java.util.Date;

/**
 * Toggles the bookmark on the current page, which is AppConfig.pdfPageNumber, when the finger lifts.
 */
class BookmarkTouchListener implements View.OnTouchListener 
{
	final PDFReaderActivity activity;
	BookmarkTouchListener(PDFReaderActivity activity) 
	{
		super();
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			final BookmarkDao bookmarkDao=new BookmarkDao(activity);
			// tag "1" means the current page is not bookmarked yet
			if(activity.bookmarkIcon.getTag().equals("1"))
			{
				// The timestamp is formatted with the device's default locale and stored with the
				// bookmark as plain text.
				String strDate=DateFormat.getDateTimeInstance().format(new Date());
				bookmarkDao.insertBookmark(AppConfig.pdfPageNumber, 0,activity.bookName,"",activity.pages.size(),strDate,activity.bookId);
				// The bookmark state is rebuilt only after the insert, so it is constructed once
				// the new row exists; the delete branch does the same.
				activity.bookmarkState=new PageBookmarkState(activity, activity.bookId);
				activity.bookmarkState.updateBookmarkIcon(activity.bookmarkIcon,activity.pages.size(), AppConfig.pdfPageNumber);
				Toast.makeText(activity, activity.getResources().getString(R.string.bookmarked), Toast.LENGTH_SHORT).show();
			}
			else 
			{
				bookmarkDao.deleteBookmarkByPage(activity.bookId,AppConfig.pdfPageNumber);
				activity.bookmarkState=new PageBookmarkState(activity, activity.bookId);
				activity.bookmarkState.updateBookmarkIcon(activity.bookmarkIcon,activity.pages.size(), AppConfig.pdfPageNumber);
				Toast.makeText(activity, activity.getResources().getString(R.string.removebookmark), Toast.LENGTH_SHORT).show();
			}
		}
		// Returning true for every action, down and move included, claims the whole gesture, which
		// is what lets ACTION_UP reach this listener at all.
		return true;
	}
}
