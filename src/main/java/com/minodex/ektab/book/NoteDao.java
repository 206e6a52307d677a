/*
 * Inserts, updates and deletes rows of the addnote table in the shared "eKTab" database. Each
 * method opens a writable database, runs one statement and closes it. The caller supplies
 * addnote_id on insert and later passes the same id to updateNote and deleteNote. Insert and
 * delete failures are swallowed, but updateNote has no catch, so its exceptions reach the caller.
 */
package com.minodex.ektab.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.minodex.ektab.database.DatabaseHelper;

/**
 * Data access object class for notes
 */

public class NoteDao {
	
	Context context;
	
	DatabaseHelper dbHelper;
	
	public NoteDao(Context context){
		this.context = context;
		
		dbHelper = new DatabaseHelper(this.context,
				"eKTab", null, 1);
	}
	
	public void deleteNote(int noteId){
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Removes every row with that addnote_id; when none match, nothing changes.
			db.execSQL("delete from addnote where addnote_id="
					+ noteId);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void insertNote(int noteId, int pageNumber, int chapterId, String bookTitle, String chapterTitle, int totalPages, String dateTime, String note,
			String bookid) {

		// The database is opened outside the try, so a failure to open reaches the caller even
		// though insert failures are swallowed.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			ContentValues initialValues = new ContentValues();

			initialValues.put("book_id", bookid);
			initialValues.put("addnote_id", noteId);
			initialValues.put("page_number", pageNumber);
			initialValues.put("chapter_id", chapterId);
			initialValues.put("book_title", bookTitle);
			initialValues.put("total_page", totalPages);
			initialValues.put("date_time", dateTime);
			initialValues.put("chapter_title", chapterTitle);
			initialValues.put("add_note", note);
			db.insert("addnote", null, initialValues);
			db.close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Same as insertNote but without chapter_id and chapter_title, so those columns are left out
	 * of the insert.
	 */
	public void insertNoteForBook(int insertIndex, String bookmarkId,
			int bookmarkPageNumber, String bookMarkName,  int bookTotalPages,
			String currentDateandTime, String typedText) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("addnote_id", insertIndex);
			initialValues.put("book_id", bookmarkId);
			initialValues.put("page_number", bookmarkPageNumber);
			initialValues.put("book_title", bookMarkName);
			initialValues.put("total_page", bookTotalPages);
			initialValues.put("date_time", currentDateandTime);
			initialValues.put("add_note", typedText);
			db.insert("addnote", null, initialValues);
			db.close();
		} catch (Exception e) {
		}
	}
	
	public void updateNote(int cursorPosition, String bookmarkId, int bookmarkPageNumber, String bookName, String value, int noteId){
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		ContentValues updateValues = new ContentValues();
		
		updateValues.put("add_note", value);
		
		// Rewrites only the add_note text of rows whose addnote_id equals noteId.
		db.update("addnote", updateValues, "addnote_id="+noteId, null);
		
		db.close();
	}
}
