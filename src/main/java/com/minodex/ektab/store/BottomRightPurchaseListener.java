/*
 * Click handler bound to one position of a StoreAdapter. On a tap it makes that position's
 * BookSection the adapter's currentCategory, then calls openBook.
 */
package com.minodex.ektab.store;

import android.view.View;

	/**
	 * Passes 3 to openBook for a one-based position. It must be at least 1, since categories is
	 * indexed at position-1.
	 */
	class BottomRightPurchaseListener implements View.OnClickListener {
		private final int position;
	
		final StoreAdapter owner;

		BottomRightPurchaseListener(StoreAdapter storeAdapter, int position) {
			owner =  storeAdapter;
			this.position = position;
		}
	  
	    @Override
	    public void onClick(View v)
	    {
	  	   	// Set before openBook is called. For example, position 2 reads categories.get(1), and
	  	   	// that item must be a BookSection or the cast throws.
	  	   	owner.currentCategory=(BookSection) owner.categories.get(position-1);
	         owner.openBook(3);
	    }
	}
