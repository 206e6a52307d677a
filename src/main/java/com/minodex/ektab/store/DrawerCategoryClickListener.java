/*
 * Handles a tap in the drawer by rebuilding the category adapter and saving the tapped index to
 * preferences. The tapped category's id becomes owner.searchQuery and its name the shared
 * Store_MainView.storeTitle before the network check, so both change even when offline. When
 * online, the pager frame is replaced with a SeeAllBooks fragment for that category, and the pager
 * is rebuilt around it.
 */
package com.minodex.ektab.store;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;

	/**
	 * Handles a tap in the category list. It saves the choice and, when online, opens that
	 * category's books.
	 */
	class DrawerCategoryClickListener implements AdapterView.OnItemClickListener {

		final Store_MainView owner;

		DrawerCategoryClickListener(Store_MainView store_MainView) {
			owner =  store_MainView;
		}
		public void onItemClick(AdapterView parent, View view, int position, long id)
	     {
			// Sub-categories of the previous choice are dropped first, whether or not the tap
			// leads anywhere.
			owner.subCategories.clear();
			
				 // The position is saved so LoadCategoriesTask can reselect it on the next load.
				 owner.prefsEditor.putInt("categ_click", position);
				 // commit() writes synchronously, so the index is stored before the list is
				 // rebuilt.
				 owner.prefsEditor.commit();     
				 owner.categoryAdapter = new CategoryAdapter(owner, owner.categories);
				 owner.categoryAdapter.notifyDataSetChanged();			
			 	 owner.categoryList.setAdapter(owner.categoryAdapter);         
			     // Guards against a null or empty list. Position is then used as a zero-based
			     // index.
			     if(owner.categories!=null && owner.categories.size()>0){
		    	 	// For example, tapping the third row reads categories.get(2).
		    	 	Category category=(Category) owner.categories.get(position);   	     
		    	 	owner.searchQuery=category.getId();
		    	 	Store_MainView.storeTitle=category.getName();
					owner.networkChecker=new NetworkStatus(owner);
		    	 	if(owner.networkChecker.isOnline()){		    			 		 
				    	 Fragment mFragment= new SeeAllBooks();
				    	 Bundle b=new Bundle();
				    	 System.out.println("rrrektab_"+owner.searchQuery);
		    			 // Category ids reach SeeAllBooks with an ektab_ prefix, e.g. id 12
		    			 // becomes "ektab_12".
		    			 b.putString("Cat_id","ektab_"+owner.searchQuery);
		    			 mFragment.setArguments(b);
		    			 FragmentTransaction transaction = owner.getSupportFragmentManager().beginTransaction();
			    		 mFragment.setArguments(b);
			 			 // Added to the back stack, so Back undoes this replace and shows the
			 			 // previous fragment.
			 			 transaction.addToBackStack(null); 
		     			 transaction.replace(R.id.pager_framelayout,mFragment);
		    			 transaction.commit();	    			
		    			 // The new StorePagerAdapter is built around the same fragment instance
		    			 // that was just placed in the frame.
		    			 owner.pager.setAdapter(new StorePagerAdapter(owner,owner.getSupportFragmentManager(),mFragment));	    			
		    			 owner.showStoreScreen();	 
		    			 // The drawer closes only on the online path; offline it stays open behind
		    			 // the dialog.
		    			 owner.drawerLayout.closeDrawer(Store_MainView.sideLayout);
				   }
		    	   else{
		   			// When offline, the dialog's Ok button leaves the store and returns to
		   			// MainActivity.
		   			new AlertDialog.Builder(owner)
		   			.setTitle(R.string.app_name)
		   			.setMessage(R.string.unabletoconnect)
		   			.setNegativeButton("Ok",new ReturnToMainDialogListener(this))
		   			.show();
				   }
			     }
	     }
	}
