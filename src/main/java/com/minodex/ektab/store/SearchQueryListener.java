/*
 * Runs store searches typed into the SearchView. On submit it stores the query in AppConfig,
 * retitles the screen and shows the store area. It then puts a SeeAllBooks fragment, with Cat_id
 * "search_" plus the query, into the pager frame, adds it to the back stack and turns on
 * storeSearchMode. Text changes only print a line.
 */
package com.minodex.ektab.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.SearchView;

import com.minodex.ektab.R;
import com.minodex.ektab.util.AppConfig;

	class SearchQueryListener implements SearchView.OnQueryTextListener {
		final Store_MainView owner;

		SearchQueryListener(Store_MainView store_MainView) {
			owner =  store_MainView;
		}
	    @Override
	    public boolean onQueryTextChange(String newText) {
	    	 System.out.println("onQueryTextChange");
	        return false;
	    }
	    @Override
	    public boolean onQueryTextSubmit(String query) {
	    	System.out.println("query"+query);
	        if(query != null) {
	        	Bundle b=new Bundle();
                // The query is sent as a prefixed category id: searching "history" gives
                // "search_history".
                b.putString("Cat_id","search_"+query); 
                AppConfig.storeSearchQuery=query;
            	owner.titleText.setSingleLine(true);
            	owner.titleText.setText(R.string.storesearch);         			      			        		
            	owner.showStoreScreen(); 
                 Fragment mFragment= new SeeAllBooks();
                Fragment currentFragment = owner.getSupportFragmentManager().findFragmentById(R.id.pager_framelayout);
                FragmentManager fm = owner.getSupportFragmentManager();
	      			      		
					FragmentTransaction transaction = fm.beginTransaction();  
					// When a search result list is already shown, its back stack entry is popped
					// first, so repeated searches replace each other instead of piling up entries
					// that Back would step through one by one.
					if(currentFragment instanceof SeeAllBooks){
						
						fm.popBackStack();							    								    								   									    								    								    						   
    					mFragment.setArguments(b);		           					           					           					
    					transaction.addToBackStack(null); 
    					transaction.replace(R.id.pager_framelayout,mFragment);
    					transaction.commit();  
						
						
					}else{
					
    					mFragment.setArguments(b);
    					transaction.addToBackStack(null); 
    					transaction.replace(R.id.pager_framelayout,mFragment);	    				
    					transaction.commit();
	    				
					}
					AppConfig.storeSearchMode=true;
					
	    	        Store_MainView.searchView.clearFocus();
	    	           
	        }
	        // Returning false lets the SearchView carry on with its own default handling of the
	        // submit.
	        return false;
	    }
	}
