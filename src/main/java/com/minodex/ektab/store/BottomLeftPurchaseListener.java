/*
 * Click handler bound to one position of a StoreAdapter. On a tap it makes that position's
 * BookSection the adapter's currentCategory, then calls openBook.
 */
package com.minodex.ektab.store;

import android.view.View;

	/**
	 * Same as TopRightPurchaseListener but passes 2 to openBook. Position is one-based and read at
	 * index position-1.
	 */
	class BottomLeftPurchaseListener implements View.OnClickListener {
		private final int position;
		final StoreAdapter owner;

		BottomLeftPurchaseListener(StoreAdapter storeAdapter, int position) {
			owner =  storeAdapter;
			this.position = position;
		}
	  
	    @Override
	    public void onClick(View v)
	    {
	  	   	// Set before openBook is called. For example, position 1 reads categories.get(0), and
	  	   	// that item must be a BookSection or the cast throws.
	  	   	owner.currentCategory=(BookSection) owner.categories.get(position-1);
	         owner.openBook(2);
	    }
	}
