/*
 * Click handler bound to one position of a StoreAdapter. On a tap it makes that position's
 * BookSection the adapter's currentCategory, then calls openBook.
 */
package com.minodex.ektab.store;

import android.view.View;

	/**
	 * Passes 1 to openBook. Position is one-based because categories is read at position-1, so
	 * position 0 would read index -1.
	 */
	class TopRightPurchaseListener implements View.OnClickListener {
		private final int position;
		final StoreAdapter owner;

		TopRightPurchaseListener(StoreAdapter storeAdapter, int position) {
			owner =  storeAdapter;
			this.position = position;
		}
	  
	    @Override
	    public void onClick(View v)
	    {
	  	   	// The item must be a BookSection or the cast throws. It is set before openBook is
	  	   	// called.
	  	   	owner.currentCategory=(BookSection) owner.categories.get(position-1);
	  	   
	         owner.openBook(1);
	    }
	}
