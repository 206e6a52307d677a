package com.minodex.ektab.store;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.minodex.ektab.R;
import com.minodex.ektab.webservice.SoapClient;

/**
 * Fetches one page of 10 books for books.catId on a background thread and rebuilds the grid
 * adapter on the UI thread.
 */
public class LoadBooksTask extends AsyncTask<Void, Void, Void> {
	final SeeAllBooks books;

	public LoadBooksTask(SeeAllBooks seeAllBooks) {
		this.books = seeAllBooks;
	}

	@Override
	protected void onPreExecute() {
		books.progressDialog = new ProgressDialog(books.activity);
		books.progressDialog.setMessage("Loading");
		books.progressDialog.show();
		books.progressDialog.setCancelable(false);
		books.progressDialog.setCanceledOnTouchOutside(false);
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... voids) {

		System.out.println("cat id from do in"+books.catId);
          // Exact names are matched ignoring case; the prefixes below are case-sensitive and are
          // checked in this order.
          if (books.catId.equalsIgnoreCase("new_books")) {			
			
   		books.query = new SoapClient(books.activity).fetchNewBooks(Integer.toString(books.pageIndex),"10");			
			
		} 
		else if (books.catId.equalsIgnoreCase("most_viewed")) {
      		books.query = new SoapClient(books.activity).fetchFreeBooks(Integer.toString(books.pageIndex),"10");			
			
		} 
		else if (books.catId.startsWith("ektab")) {			
			
			// Strips "ektab" plus one separator, e.g. "ektab_12" gives "12"; catId needs a
			// character after the prefix or substring throws.
			books.query =  new SoapClient(books.activity).fetchBooksInCategory(books.catId.substring(6, books.catId.length()),"10",Integer.toString(books.pageIndex));			
		}

		else if (books.catId.startsWith("search")) {			
				// Strips "search" plus one separator, e.g. "search_war" gives "war".
				books.query =  new SoapClient(books.activity).searchStore(books.catId.substring(7, books.catId.length()),"10",Integer.toString(books.pageIndex));				
			}
		
		
		else if(books.catId.startsWith("relatedbooks")){			
			
			books.query =  new SoapClient(books.activity).fetchRelatedBooks( books.prefs.getString("rel_book_id",""), books.prefs.getString("rel_cat_id",""), "10",Integer.toString(books.pageIndex));						
		}
       
		else {
   		books.query = new SoapClient(books.activity).fetchAllBooks(books.catId,"10",Integer.toString(books.pageIndex));

			
		}

		books.parseBooks(books.query);

		return null;

	}

	@Override
	protected void onPostExecute(Void voids) {
      books.progressDialog.dismiss();
		
      if (books.books.size() > 0) {
  		books.listAdapter = new SeeAllBooksAdapter(books, books.activity);
  		books.bookGrid.setAdapter(books.listAdapter);
  		// Scrolls to the first item of the current page of 10: page 3 gives position 20.
  		books.bookGrid.setSelection(books.pageIndex * 10 - 10);
  		super.onPostExecute(voids);
      } 
      else {
  		Log.i("count", "adater" + books.books.size());
  		new AlertDialog.Builder(books.progressDialog.getContext())
  				.setMessage(R.string.nobook).setNegativeButton(
  						R.string.ok, null).show();
  	}
         cancel(true);
	}
}
