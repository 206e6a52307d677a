package com.minodex.ektab.store;

import android.view.View;

import com.minodex.ektab.util.AppConfig;

	class BookviewRelatedSelectListener implements View.OnClickListener {
		final Bookview owner;

		BookviewRelatedSelectListener(Bookview bookview) {
			owner =  bookview;        
		}
		
	     
	    
	    @Override
	    public void onClick(View v) {
	    	 // Saves the shown book's ids as rel_book_id and rel_cat_id and sets openRelatedBooks, then
	    	 // closes this screen.
	    	 owner.prefsEditor.putString("rel_book_id", (String) owner.bookDetails.get("book_id"));
	    	 owner.prefsEditor.putString("rel_cat_id", (String) owner.bookDetails.get("category_id"));	    
	    	 owner.prefsEditor.commit();
	    	 AppConfig.openRelatedBooks=true;
		     owner.finish();
	    
	    }
	   
	}
