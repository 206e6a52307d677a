/*
 * Loads one page of books for SeeAllBooks in three steps. First a non-cancelable progress dialog
 * opens. The background step picks a SOAP call from the shape of fragment.catId and parses the
 * reply into fragment.books. The UI step then either rebuilds the grid adapter and scrolls to the
 * new page, or shows a no-books alert. The task shares response, books, pageIndex and the dialog
 * with the fragment, so pageIndex must be set before execute.
 */
package com.minodex.ektab.store;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.minodex.ektab.R;
import com.minodex.ektab.webservice.SoapClient;

/**
 * Fetches one page of 10 books for fragment.catId on a background thread and rebuilds the grid
 * adapter on the UI thread.
 */
public class LoadBooksTask extends AsyncTask<Void, Void, Void> {
	final SeeAllBooks fragment;

	public LoadBooksTask(SeeAllBooks seeAllBooks) {
		this.fragment = seeAllBooks;
	}

	@Override
	protected void onPreExecute() {
		fragment.progressDialog = new ProgressDialog(fragment.activity);
		fragment.progressDialog.setMessage("Loading");
		fragment.progressDialog.show();
		fragment.progressDialog.setCancelable(false);
		fragment.progressDialog.setCanceledOnTouchOutside(false);
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... voids) {

		System.out.println("cat id from do in"+fragment.catId);
          // Branch order matters: the fixed ids new_books and most_viewed are tested first, then
          // the prefixes, and any other id goes to fetchAllBooks as a plain category id.
          if (fragment.catId.equalsIgnoreCase("new_books")) {			
			
   		// Page size is fixed at 10; this call takes page index then size, while the category,
   		// search and related calls take size then page.
   		fragment.response = new SoapClient(fragment.activity).fetchNewBooks(Integer.toString(fragment.pageIndex),"10");			
			
		} 
		else if (fragment.catId.equalsIgnoreCase("most_viewed")) {
      		fragment.response = new SoapClient(fragment.activity).fetchFreeBooks(Integer.toString(fragment.pageIndex),"10");			
			
		} 
		else if (fragment.catId.startsWith("ektab")) {			
			
			// substring(6) drops the five letters of "ektab" plus one more character, so for
			// example "ektab_12" sends "12".
			fragment.response =  new SoapClient(fragment.activity).fetchBooksInCategory(fragment.catId.substring(6, fragment.catId.length()),"10",Integer.toString(fragment.pageIndex));			
		}

		else if (fragment.catId.startsWith("search")) {			
				// substring(7) drops "search" plus one more character, so for example "search:abc"
				// sends the term "abc".
				fragment.response =  new SoapClient(fragment.activity).searchStore(fragment.catId.substring(7, fragment.catId.length()),"10",Integer.toString(fragment.pageIndex));				
			}
		
		
		else if(fragment.catId.startsWith("relatedbooks")){			
			
			// Related books ignore catId and read rel_book_id and rel_cat_id from prefs; a missing
			// key sends an empty string.
			fragment.response =  new SoapClient(fragment.activity).fetchRelatedBooks( fragment.prefs.getString("rel_book_id",""), fragment.prefs.getString("rel_cat_id",""), "10",Integer.toString(fragment.pageIndex));						
		}
       
		else {
   		fragment.response = new SoapClient(fragment.activity).fetchAllBooks(fragment.catId,"10",Integer.toString(fragment.pageIndex));

			
		}

		// Parsing runs on the background thread, so fragment.books is filled before onPostExecute
		// reads its size.
		fragment.parseBooks(fragment.response);

		return null;

	}

	@Override
	protected void onPostExecute(Void voids) {
      fragment.progressDialog.dismiss();
		
      if (fragment.books.size() > 0) {
  		fragment.listAdapter = new SeeAllBooksAdapter(fragment, fragment.activity);
  		fragment.bookGrid.setAdapter(fragment.listAdapter);
  		// Scrolls to the first item of the newest page: page 3 selects item 20, and page 1 selects
  		// item 0.
  		fragment.bookGrid.setSelection(fragment.pageIndex * 10 - 10);
  		super.onPostExecute(voids);
      } 
      else {
  		Log.i("count", "adater" + fragment.books.size());
  		new AlertDialog.Builder(fragment.progressDialog.getContext())
  				.setMessage(R.string.nobook).setNegativeButton(
  						R.string.ok, null).show();
  	}
         cancel(true);
	}
}
