/*
 * Deletes a library book after the user confirms, by removing its files on disk and its stored
 * rows through BookDao. Those rows are the page count and last-read position, the notes and
 * bookmarks, and the download record. Sideloaded books (id containing "sideload") are also removed
 * from the adapter's list. Other books instead have their status cleared with BookStatusChecker.
 * An exception in any delete step is printed, and the toast, list refresh and lastredbookDetails
 * delete still run after it.
 */
package com.minodex.ektab.adapter;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.MainActivity;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.database.DatabaseHelper;
import com.minodex.ektab.highlight.BookDetails;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.BookStatusChecker;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final LibraryLongClickListener  parent;
	private final BookDetails book;
	/**
	 * Row index captured when the dialog was built; removing by it assumes the adapter's list has
	 * not changed since.
	 */
	private final int position;

	DeleteConfirmListener(LibraryLongClickListener parent, BookDetails book, int position) {
		this.parent = parent;
		this.book =book;
		this.position =position;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	
		try {
			if(book.getId().contains("sideload")){
	
				BookDao bookDao = new BookDao();
			String file	=bookDao.getExtractedPath(parent.adapter.context, book.getId());

			File dirPath = new File(file);
				// A path containing ".pdf" is left on disk; any other sideload path is removed as
				// a directory tree.
				if(!file.contains(".pdf")){
					AelUtils.deleteRecursively(dirPath);
				}
		bookDao.deleteTotalPageAndLastRead(parent.adapter.context,book.getId());
		bookDao.deleteNotesAndBookmarks(parent.adapter.context, book.getId());
        bookDao.deleteDownloadedBook(parent.adapter.context, book.getId(), book.getAuthor());
			// The row leaves the shared list only after its database rows are gone; the empty view
			// then gets the new count before the list redraws.
			parent.adapter.books.remove(position);
			((MainActivity) parent.adapter.context).updateEmptyView(parent.adapter.books.size());
		parent.adapter.notifyDataSetChanged();
			
			}else{

				String zipFilename = book.getTitle()
						.substring(book.getTitle().lastIndexOf("/")+1,
								book.getTitle().length());
				

				BookDao bookDao = new BookDao();
				String file	=bookDao.getExtractedPath(parent.adapter.context, book.getId());
				File dirPath = new File(file);
				AelUtils.deleteRecursively(dirPath);
				// Only this branch clears the book's status, so the row afterwards reads as not
				// downloaded.
				BookStatusChecker.clearBookStatus(book.getId()+"", parent.adapter.context);
				bookDao.deleteTotalPageAndLastRead(parent.adapter.context,book.getId());
				bookDao.deleteNotesAndBookmarks(parent.adapter.context, book.getId());
				bookDao.deleteDownloadedBook(parent.adapter.context, book.getId(), book.getAuthor());
				
			
			}

			} catch (Exception e) {
				e.printStackTrace();
			}
		

			
			Toast.makeText(	parent.adapter.context,	parent.adapter.context.getResources().getString(
					R.string.bookDelete), Toast.LENGTH_SHORT).show();
			parent.adapter.notifyDataSetChanged();
			((MainActivity) parent.adapter.context).refreshList();
		
			// Runs outside the try, so the last-read row is deleted even when an earlier step
			// threw; same database name and version as LibraryAdapter uses.
			DatabaseHelper dbHelper = new DatabaseHelper(parent.adapter.context, "eKTab", null, 1);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String query = "file_id=?";
			db.delete("lastredbookDetails", query, new String[]{book.getId()});
			
			
	}

}
