/*
 * Opens or closes the store's side drawer on click. The panel's gravity is set first, to END for
 * Arabic and to START for any other language, so the same panel follows the layout direction of
 * the language. The drawer is then closed if it is open and opened if it is closed.
 */
package com.minodex.ektab.store;

import android.view.Gravity;
import android.view.View;

import com.minodex.ektab.util.AppConfig;

	class DrawerToggleListener implements View.OnClickListener {
		final Store_MainView owner;

		DrawerToggleListener(Store_MainView store_MainView) {
			owner =  store_MainView;
		}
	  
	    @Override
	    public void onClick(View v)
	    {
	    	if(AppConfig.getLanguage().equalsIgnoreCase("ar")){
				Store_MainView.sideLayout.setGravity(Gravity.END);
	    		}
	    		else{
	    			Store_MainView.sideLayout.setGravity(Gravity.START);
	    		}
	        if (owner.drawerLayout.isDrawerOpen(Store_MainView.sideLayout))
	        {
	        	owner.drawerLayout.closeDrawer(Store_MainView.sideLayout);
	        }
	        else
	        {
	        	owner.drawerLayout.openDrawer(Store_MainView.sideLayout);
	        }
	    }
	}
