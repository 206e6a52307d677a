/*
 * Imports a locally opened epub or pdf file in the background and then opens it. importBook gives
 * a new file name a downloadedbook row under a fresh "sideload_N" id, or reads the stored row for
 * a known name. Either way it fills the splash activity's shared bookDetails, which onBookImported
 * then reads to pick the viewer. bookDetails holds the file name as author, the path as title and
 * the extension as publisher, and both steps depend on that mapping. The activity's dbHelper must
 * be set before the task runs.
 */
package com.minodex.ektab.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;

import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.download.BookOpenTask;
import com.minodex.ektab.highlight.BookDetails;
import com.minodex.ektab.sideload.MuPDFActivity;
import com.minodex.ektab.util.AelUtils;

import java.io.File;
import java.util.ArrayList;

public class SideloadBookTask extends AsyncTask {

	final SplashActivity splashActivityRef;
	String bookPath;

	public SideloadBookTask(SplashActivity splashActivityTemp, String bookPath) {
		super();
		splashActivityRef = splashActivityTemp;
		this.bookPath = bookPath;
		// Each task gets a fresh BookDetails, so fields from an earlier import do not carry into
		// this one.
		splashActivityRef.bookDetails = new BookDetails();

	}

	/**
	 * Ignores its arguments and works from bookPath; it returns null in every case, so the result
	 * only marks completion.
	 */
	protected Void importBook(String... params) {

		File selectedFile = new File(bookPath);

		SQLiteDatabase writableDatabase = splashActivityRef.dbHelper
				.getWritableDatabase();

		// Membership in this list decides between inserting a new row and reading the stored one.
		ArrayList list = new BookDao().getSideloadedFileNames(splashActivityRef);

		// The extension is the text after the last dot and is matched case-insensitively below:
		// "/books/Story.EPUB" gives "EPUB". With no dot the whole path is taken, no branch
		// matches, and nothing is imported.
		String extension = bookPath.substring(bookPath.lastIndexOf(".") + 1,
				bookPath.length());
		// The file name is the text after the last slash, "Story.EPUB" here. Rows are matched by
		// this name alone, so equal names in different folders share one row.
		String fileName = bookPath.substring(bookPath.lastIndexOf("/") + 1,
				bookPath.length());

		if (("epub").equalsIgnoreCase(extension)) {

			// Any exception ends the branch with no message, and the task still returns null with
			// bookDetails filled only as far as it got.
			try {

				// A new name gets a row; a known name reuses its stored id, path and type.
				if (!list.contains(fileName)) {

					ContentValues values = new ContentValues();

					// One above the highest id in use: with sideload_0 and sideload_2, "sideload_3".
					int sideloadNumber = new BookDao().getNextSideloadNumber(splashActivityRef);

					values.put("book_id", "sideload_" + sideloadNumber);
					splashActivityRef.bookDetails.setId("sideload_" + sideloadNumber);
					values.put("book_name", fileName);
					splashActivityRef.bookDetails.setAuthor(fileName);
					values.put("book_path", bookPath);
					splashActivityRef.bookDetails.setTitle(bookPath);
					values.put("book_author", "");
					splashActivityRef.bookDetails.setPublisher(extension);
					values.put("book_thumbnail_path", "");
					values.put("book_info", "");
					values.put("book_type", extension);

					writableDatabase.insert("downloadedbook", null, values);
					writableDatabase.close();

					// Passes the same id that was just inserted as book_id, so the activity and
					// the table agree.
					splashActivityRef.processSideloadedBook(bookPath, "sideload_" + sideloadNumber);

				} else {

					try {

						Cursor myCursor = writableDatabase
								.rawQuery(
										"SELECT * FROM downloadedbook WHERE book_name = ?",
										new String[] { fileName });
						// The name was in the sideloaded list, so a matching row is expected, and
						// the first match supplies the id.
						myCursor.moveToFirst();
						splashActivityRef.bookDetails.setId(myCursor.getString(myCursor
								.getColumnIndex("book_id")));
						splashActivityRef.bookDetails.setAuthor(fileName);
						splashActivityRef.bookDetails.setTitle(myCursor
								.getString(myCursor.getColumnIndex("book_path")));
						splashActivityRef.bookDetails
								.setPublisher(myCursor.getString(myCursor
										.getColumnIndex("book_type")));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {

			}

		} else if (("pdf").equalsIgnoreCase(extension)) {

			try {

				if (!list.contains(fileName)) {

					ContentValues values = new ContentValues();

					int sideloadNumber = new BookDao().getNextSideloadNumber(splashActivityRef);

					values.put("book_id", "sideload_" + sideloadNumber);
					splashActivityRef.bookDetails.setId("sideload_" + sideloadNumber);
					values.put("book_name", fileName);
					splashActivityRef.bookDetails.setAuthor(fileName);
					values.put("book_path", bookPath);
					splashActivityRef.bookDetails.setTitle(bookPath);
					values.put("book_author", "");
					values.put("book_thumbnail_path", "");
					values.put("book_info", "");
					values.put("book_type", extension);
					splashActivityRef.bookDetails.setPublisher(extension);

					writableDatabase.insert("downloadedbook", null, values);
					writableDatabase.close();

					splashActivityRef.processSideloadedBook(bookPath, "sideload_" + sideloadNumber);

				} else {

					try {

						Cursor myCursor = writableDatabase
								.rawQuery(
										"SELECT * FROM downloadedbook WHERE book_name = ?",
										new String[] { fileName });
						myCursor.moveToFirst();
						splashActivityRef.bookDetails.setId(myCursor.getString(myCursor
								.getColumnIndex("book_id")));
						splashActivityRef.bookDetails.setAuthor(fileName);
						splashActivityRef.bookDetails.setTitle(myCursor
								.getString(myCursor.getColumnIndex("book_path")));
						splashActivityRef.bookDetails
								.setPublisher(myCursor.getString(myCursor
										.getColumnIndex("book_type")));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {

			}

		}

		// Reached on every path, so the read-only branches for a known name also close the
		// database.
		writableDatabase.close();

		return null;
	}

	/**
	 * Opens the imported book with the id its import gave: epub books through BookOpenTask, pdf
	 * books in MuPDFActivity.
	 */
	protected void onBookImported(Void result) {
		super.onPostExecute(result);
		// Publisher holds the extension from the import: "epub" opens through BookOpenTask, "pdf"
		// through MuPDFActivity, and any other value opens nothing.
		if (splashActivityRef.bookDetails.getPublisher().equalsIgnoreCase("epub"))

		{
		new BookOpenTask(splashActivityRef,
					splashActivityRef.bookDetails).execute(new Void[0]);
		} else if (splashActivityRef.bookDetails.getPublisher().equalsIgnoreCase("pdf")) {
			Intent i = new Intent(splashActivityRef, MuPDFActivity.class);
			i.setAction(Intent.ACTION_VIEW);
			i.putExtra("bookid", splashActivityRef.bookDetails.getId());
			i.putExtra("bookname", splashActivityRef.bookDetails.getAuthor());
			i.putExtra("fromSplash", true);
			// The stored path, kept in the title field, becomes the intent's data.
			i.setData(Uri.parse(splashActivityRef.bookDetails.getTitle()));
			splashActivityRef.startActivity(i);
			// The splash activity is finished here only on the pdf path.
			splashActivityRef.finish();
		}

	}

	@Override
	protected Object doInBackground(Object... params) {
		// Bridges the raw AsyncTask types to importBook; the arguments given to execute are not
		// passed on.
		return importBook();
	}

	@Override
	protected void onPostExecute(Object result) {
		onBookImported((Void) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before the import, loading preferences into the activity and
		// committing load_flag as false.
		splashActivityRef.preferences = AelUtils
				.getPrefs(splashActivityRef);
		splashActivityRef.editor = splashActivityRef.preferences.edit();
		splashActivityRef.editor.putBoolean("load_flag", false);

		splashActivityRef.editor.commit();
	}

}
