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
	 * @param videoPath
	 * @param bookFileName
	 * @param fileName
	 */
	public VideoPathOpsStore(Context context, String videoPath,
			String bookFileName, String fileName) {
		database = new DatabaseHelper(context, "eKTab", null, 1);
		insertOps(videoPath, bookFileName, fileName);
	}

	/**
	 * insertOps InDatabase
	 * 
	 * @param tempPath
	 * @param bookFileName
	 * @param fileName
	 */
	public void insertOps(String tempPath, String bookFileName, String fileName) {
		SQLiteDatabase mDatabase = database.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("book_id", tempPath);
			values.put("filename", bookFileName);
			values.put("opspath", fileName);
			mDatabase.insert("videopathopsdetails", null, values);
			mDatabase.close();
		} catch (Exception e) {
			e.getStackTrace();
		}

	}

}
