/*
 * AsyncTask for the store's category list. onPreExecute shows loading, doInBackground calls
 * SoapClient.fetchCategories, and onPostExecute, on the UI thread, parses the XML with a new
 * CategoryParser. The parsed list replaces owner.categories and a new CategoryAdapter is set on
 * the list. owner.cat, owner.searchQuery and storeTitle then come from the chosen category.
 */
package com.minodex.ektab.store;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.minodex.ektab.R;
import com.minodex.ektab.util.AppUtils;
import com.minodex.ektab.webservice.SoapClient;

	/**
	 * Fetches categories off the UI thread, then fills the category list and reselects the last
	 * clicked category.
	 */
	class LoadCategoriesTask extends AsyncTask<Void, Void, String> {
		
		final Store_MainView owner;

		LoadCategoriesTask(Store_MainView store_MainView) {
			owner =  store_MainView;
		}
		
		@Override
	    protected String doInBackground(Void... params) {
			// Stays null if the SOAP call throws, which makes onPostExecute skip all parsing.
			String storeXML = null;
	    	try 
	    	{	    		
	    		SoapClient soapClient = new SoapClient(owner);	    	
	    		storeXML = soapClient.fetchCategories();
	    	}
	    	catch (Exception ex) 
	    	{	
		    	 // Any exception is caught, not only network ones; the null result is the only
		    	 // sign of failure.
		    	 ex.printStackTrace();
	    	}
			return storeXML;	    	
		} 
	
		@Override
		protected void onPostExecute(String storeXML) 
		{
			super.onPostExecute(storeXML);						
			// Old categories are cleared before the result is checked, so a failed fetch leaves
			// the list empty.
			owner.categories.clear();
			AppUtils.hideLoading(owner);
			   
			
			// Everything below, including the login prompt, runs only when the fetch returned
			// text.
			if (storeXML != null) 
			{
				try
				{	
					owner.categoryParser= new CategoryParser();
					// The parser's list replaces the old object, which clear() has already
					// emptied. The adapter is rebuilt so it holds the new list.
					owner.categories=owner.categoryParser.parseCategories(storeXML,owner);	 
					owner.categoryAdapter = new CategoryAdapter(owner, owner.categories);
					owner.categoryAdapter.notifyDataSetChanged();
					owner.categoryList.setAdapter(owner.categoryAdapter);
					   if(owner.categories!=null && owner.categories.size()>0){
			    	 	// Reselects the index saved by DrawerCategoryClickListener, defaulting to 0. A
			    	 	// saved index past the new list's end also selects 0.
			    	 	int index = Store_MainView.prefs.getInt("categ_click", 0);
			    	 	// For example, a saved 7 with 5 categories reads index 0.
			    	 	owner.cat=(Category) owner.categories.get(index < owner.categories.size() ? index : 0);
			    	 	owner.searchQuery=owner.cat.getId();
			    	 	Store_MainView.storeTitle=owner.cat.getName();
					   }
					  
					    
					   // Users not logged in get a non-cancelable prompt. Yes goes to
					   // MainActivity; skip just dismisses.
					   if (!Store_MainView.prefs.getBoolean("login", false)) {
								// alert box
						   AlertDialog.Builder builder = new AlertDialog.Builder(owner);
							builder.setTitle(R.string.titlealertstore);
							builder.setMessage(R.string.msgalertstore);
							// Back and outside taps are both disabled, so the user must choose one
							// of the two buttons.
							builder.setCancelable(false);
							builder.setNeutralButton(R.string.yes, new ReturnToMainNeutralListener(this));
							builder.setNegativeButton(R.string.skip,null);
							
						
							AlertDialog alert = builder.create();
							alert.setCanceledOnTouchOutside(false);
							alert.show();
						
						}
					    
				}
				catch (Exception ex) 
				{
					// A parse or UI failure is only logged, and the login prompt is then not
					// shown.
					ex.printStackTrace();
				}
			}
	
		}
	
		@Override
		protected void onPreExecute() 
		{			
			// The loading indicator shown here is hidden in onPostExecute whether or not the fetch
			// succeeded.
			AppUtils.showLoading(owner);
			super.onPreExecute();
		}
	
	
	}
