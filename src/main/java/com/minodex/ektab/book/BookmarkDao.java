/*
 * Adds and removes rows of the bookmark table in the "eKTab" SQLite database through
 * DatabaseHelper. Each call opens a writable database, runs one statement and closes it.
 * Exceptions are dropped silently, so callers get no sign that a write failed.
 */
package com.minodex.ektab.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.minodex.ektab.database.DatabaseHelper;

public class BookmarkDao {

	Context context;
	DatabaseHelper dbHelper;

	public BookmarkDao(Context context) {
		this.context = context;

		// PageBookmarkState and NoteDao open the same name and version, so all three read and
		// write one database file.
		dbHelper = new DatabaseHelper(this.context, "eKTab", null, 1);
	}

	public void insertBookmark(int pageNumber, int chapterId, String bookTitle,
			String chapterTitle, int totalpages, String dateTime,
			String currentBook) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			ContentValues initialValues = new ContentValues();
			
			// This is the value the delete methods later match against book_id.
			initialValues.put("book_id", currentBook);
			initialValues.put("page_number", pageNumber);
			initialValues.put("chapter_id", chapterId);
			initialValues.put("book_title", bookTitle);
			initialValues.put("total_page", totalpages);
			initialValues.put("date_time", dateTime);
			initialValues.put("chapter_title", chapterTitle);
			db.insert("bookmark", null, initialValues);
			db.close();
		} catch (Exception e) {
		}

	}

	/**
	 * Removes every bookmark of the book on that page, whatever its chapter. The values are bound
	 * as arguments rather than joined into the SQL.
	 */
	public void deleteBookmarkByPage(String bookmarkId, int pageNumber) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL("delete from bookmark where book_id=? and page_number=?",
					new Object[] { bookmarkId, pageNumber });
			db.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Narrower than deleteBookmarkByPage: a row is removed only when book, chapter and page all
	 * match.
	 */
	public void deleteBookmarkInChapter(String bookmarkId, int chapterId,
			int bookmarkPageNumber) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL("delete from bookmark where book_id=? and chapter_id=? and page_number=?",
					new Object[] { bookmarkId, chapterId, bookmarkPageNumber });
			db.close();
		} catch (Exception e) {
		}
	}
}
