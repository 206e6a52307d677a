/*
 * Handles taps on the book page's list of other books. The tapped BookItem is stored as the
 * selected item. When online, its details load through BookDetailsTask; when offline, a notice is
 * shown whose button goes through RelatedBookDialogExitListener.
 */
package com.minodex.ektab.store;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;

	class BookviewItemClickListener implements AdapterView.OnItemClickListener {
	    final Bookview owner;

		BookviewItemClickListener(Bookview bookview) {
			owner =  bookview;
		}
		
		@Override
	    public void onItemClick(AdapterView parent, View view, int position, long id)
	    {
			
			// Set before the network check, so selectedItem changes even when nothing else
			// happens.
			owner.selectedItem=(BookItem) owner.items.get(position);
			
			if (new NetworkStatus(owner).isOnline()) {
				// While downloading is set, choosing another book only shows a notice.
				// Otherwise its details load and the page scrolls to the top.
				if(!owner.downloading){
				new BookDetailsTask(owner,owner.selectedItem.getId()).execute();
				owner.scrollView.scrollTo(0, 0);				
				}else{
					new AlertDialog.Builder(owner)
						.setTitle(R.string.app_name)
						.setMessage(R.string.downloadcomlete)
						.setNegativeButton("Ok",null)
						.show();
				}
			}else{
				
				new AlertDialog.Builder(owner)
				.setTitle(R.string.app_name)
				.setMessage(R.string.unabletoconnect)
				.setNegativeButton("Ok",new RelatedBookDialogExitListener(this))
				.show();
			}
	    }
	}
