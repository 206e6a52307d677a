package com.minodex.ektab.store;

import android.view.View;

	/**
	 * Same as ItemOneClickListener but passes 2 to openBook. Position is one-based and read at
	 * index position-1.
	 */
	class ItemTwoClickListener implements View.OnClickListener {
		private final int position;
		final StoreAdapter owner;

		ItemTwoClickListener(StoreAdapter storeAdapter, int position) {
			owner =  storeAdapter;
			this.position = position;
		}
	  
	    @Override
	    public void onClick(View v)
	    {
	        owner.currentCategory=new BookSection();
	  	   	owner.currentCategory=(BookSection) owner.categories.get(position-1);
	         owner.openBook(2);
	    }
	}
