/*
 * isDownloaded asks BookDao whether a downloaded-book entry exists for the id. checkStatus,
 * checkAllStatus and clearBookStatus have empty bodies, so calling them changes nothing.
 */
package com.minodex.ektab.util;

import android.content.Context;

import com.minodex.ektab.database.BookDao;

/**
 * Whether a cloud book is downloaded. The state is the book's downloadedbook row, which the
 * download, delete and logout code inserts and removes, so the update calls have nothing more to record.
 */
public class BookStatusChecker
{
	public boolean isDownloaded(Context c, String bookId)
	{
		// A new BookDao is made on every call.
		return new BookDao().isBookDownloaded(bookId, c);
	}

	/** After a book's download: its row is in place. */
	public void checkStatus(Context c, String bookId)
	{
	}

	/** After all books were removed (logout). */
	public void checkStatus(Context c)
	{
	}

	/** After a cancelled download removed its row. */
	public void checkAllStatus(Context c)
	{
	}

	/** After a book's deletion. */
	public static void clearBookStatus(String bookId, Context c)
	{
	}
}
