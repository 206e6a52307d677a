/*
 * Expands the truncated book description: it sets the full "description" text from bookDetails,
 * lets the view grow to fit it, and hides the expand button.
 */
package com.minodex.ektab.store;

import android.view.View;
import android.view.ViewGroup;

	class BookviewDescriptionListener implements View.OnClickListener {
		final Bookview owner;

		BookviewDescriptionListener(Bookview bookview) {
			owner =  bookview;        
		}
		
	     
	    
	    @Override
	    public void onClick(View v) {	   				
	    	 owner.descriptionView.setText(owner.bookDetails.get("description"));
		     ViewGroup.LayoutParams params = owner.descriptionView.getLayoutParams();
		     // WRAP_CONTENT replaces any fixed height, so the full text is no longer clipped.
		     params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
		     owner.descriptionView.setLayoutParams(params);
		     owner.expandButton.setVisibility(View.INVISIBLE);
	    
	    }
	   
	}
