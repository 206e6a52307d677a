/*
 * Records a book's ops path in videopathopsdetails so that VideoPlayerDialog.getOpsPath can later
 * rebuild video paths. Constructing with arguments inserts one row at once. The no-argument
 * constructor leaves database null, so insertOps needs the other constructor first.
 */
package com.minodex.ektab.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.minodex.ektab.database.DatabaseHelper;

/**
 * This class is used to store the ops path of a book's videos in the DB
 * 
 * 
 */
public class VideoPathOpsStore {

	DatabaseHelper database;

	public VideoPathOpsStore() {

	}

	/**
	 * Constructor Method
	 * 
	 * @param bookId
	 * @param fileName
	 * @param opsPath
	 */
	public VideoPathOpsStore(Context context, String bookId,
			String fileName, String opsPath) {
		database = new DatabaseHelper(context, "eKTab", null, 1);
		insertOps(bookId, fileName, opsPath);
	}

	/**
	 * insertOps InDatabase
	 * 
	 * @param bookId
	 * @param fileName
	 * @param opsPath
	 */
	public void insertOps(String bookId, String fileName, String opsPath) {
		// Each call adds a new row and closes the handle, and repeated calls for the same book are
		// not merged here.
		SQLiteDatabase mDatabase = database.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("book_id", bookId);
			values.put("filename", fileName);
			values.put("opspath", opsPath);
			mDatabase.insert("videopathopsdetails", null, values);
			mDatabase.close();
		} catch (Exception e) {
			e.getStackTrace();
		}

	}

}
