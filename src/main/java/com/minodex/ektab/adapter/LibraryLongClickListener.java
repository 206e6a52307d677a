/*
 * On a long press it hides the keyboard. For a book that is downloaded or sideloaded, it then
 * shows a Yes/No dialog whose Yes runs DeleteConfirmListener for that book and row position. Any
 * other book gets no dialog.
 */
package com.minodex.ektab.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.minodex.ektab.R;
import com.minodex.ektab.highlight.BookDetails;
import com.minodex.ektab.util.BookStatusChecker;

class LibraryLongClickListener implements View.OnLongClickListener {
	final LibraryAdapter  adapter;
	private final int position;

	LibraryLongClickListener(LibraryAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public boolean onLongClick(final View v) {
		
		/* hide the virtual keyboard */
		InputMethodManager imm = (InputMethodManager) adapter.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
        BookStatusChecker checker = new BookStatusChecker();
		// Looked up by the position captured when the row was bound.
		final BookDetails book = ((BookDetails) adapter.books.get(position));
        boolean downloaded=checker.isDownloaded(adapter.context, book.getId());
		if (( downloaded || book.getId().contains("sideload"))){
			
	
			try {
				// Uses getAuthor, the same value LibraryAdapter shows as the row title.
				final String bookName = ((BookDetails) adapter.books.get(position))
						.getAuthor();
				AlertDialog.Builder alert = new AlertDialog.Builder(
				adapter.context);
				alert.setTitle(adapter.context.getResources().getString(
						R.string.deleteBook));
				alert.setMessage(adapter.context.getResources().getString(
						R.string.doDelete)
						+ " '" + bookName + "'?");
				alert.setPositiveButton(adapter.context.getResources().getString(
						R.string.yes),new DeleteConfirmListener(LibraryLongClickListener.this, book, position) );
				// No listener, so No just closes the dialog.
				alert.setNegativeButton(adapter.context.getResources().getString(R.string.no), null);
				alert.show();
				// Consumed, so the row's click does not also open or download the book.
				return true;
			} catch (Exception e) {
				// If building or showing the dialog throws, the trace is printed and control falls
				// through to return false.
				e.printStackTrace();
			}
		}
	
		// Without a dialog, returning false leaves the long press unconsumed.
		return false;

	}

}
