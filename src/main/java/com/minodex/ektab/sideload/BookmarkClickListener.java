/*
 * Toggles a bookmark on the reader's current page, choosing the action from the bookmark button's
 * tag. The tag "1" stores a new bookmark row stamped with the current date and time in the default
 * format. Any other tag deletes the row for this book and page. Either way a toast reports the
 * result, and a fresh PageBookmarkState then redraws the button.
 */
package com.minodex.ektab.sideload;

import android.view.View;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.book.BookmarkDao;
import com.minodex.ektab.book.PageBookmarkState;

import java.text.DateFormat;
import java.util.Date;

class BookmarkClickListener implements View.OnClickListener {
    final MuPDFActivity activity;

    BookmarkClickListener(MuPDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        BookmarkDao bookmarkDao = new BookmarkDao(activity);
        if (activity.bookmarkButton.getTag().equals("1")) {
            DateFormat dateFormat = DateFormat.getDateTimeInstance();
            Date date = new Date();
            String createdon = dateFormat.format(date);

            bookmarkDao.insertBookmark(activity.currentPage, 0, activity.bookName, "", activity.core.countPages(), createdon, activity.bookId);
            Toast.makeText(activity, activity.getResources().getString(R.string.bookmarked), Toast.LENGTH_SHORT).show();
        } else {
            bookmarkDao.deleteBookmarkByPage(activity.bookId, activity.currentPage);
            Toast.makeText(activity, activity.getResources().getString(R.string.removebookmark), Toast.LENGTH_SHORT).show();
        }

        // Rebuilt after the write so the icon reflects the table as just changed, not the state
        // that was loaded earlier.
        activity.bookmarkState = new PageBookmarkState(activity, activity.bookId);
        activity.bookmarkState.updateBookmarkIconByRatio(activity.bookmarkButton, activity.core.countPages(), activity.currentPage);
    }

}
