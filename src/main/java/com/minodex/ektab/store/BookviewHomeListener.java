/*
 * Sends the user from the book page to MainActivity with the extra "from" set to "Bookview";
 * unlike the dialog exit listeners, it does not finish the book page.
 */
package com.minodex.ektab.store;

import android.content.Intent;
import android.view.View;

import com.minodex.ektab.activity.MainActivity;

	class BookviewHomeListener implements View.OnClickListener {
		final Bookview owner;

		BookviewHomeListener(Bookview bookview) {
			owner =  bookview;        
		}
		
	    @Override
	    public void onClick(View v) {
	    	Intent i=new Intent(owner,MainActivity.class);
	        i.putExtra("from", "Bookview");
	    	owner.startActivity(i);
	    
	    }
	     
	    
	}
