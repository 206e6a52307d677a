/*
 * Supplies the store's three pager tabs. The home StoreFragment and a "most_viewed" SeeAllBooks
 * list swap ends by language: for Arabic, tab 0 is the most-viewed list and tab 2 is home, and for
 * other languages it is the reverse. Tab 1 is always the "new_books" list. getPageTitle uses the
 * same language check, so each title lines up with its fragment.
 */
package com.minodex.ektab.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.minodex.ektab.R;
import com.minodex.ektab.util.AppConfig;

	class StorePagerAdapter extends FragmentPagerAdapter {
		final Store_MainView owner;
		public StorePagerAdapter(Store_MainView store_MainView,FragmentManager fm) {
			super(fm);		
			owner =  store_MainView;
		}
		public StorePagerAdapter(Store_MainView store_MainView,
				FragmentManager supportFragmentManager,
				Fragment mFragment) {
			super(supportFragmentManager);		
			owner =  store_MainView;
		}
		@Override
		public int getCount() {
			// Fixed at three; getItem returns null for any other position.
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment mFragment = null;
			Bundle b=new Bundle();
			switch (position) 
			{
			case 0:
				if(AppConfig.getLanguage().equalsIgnoreCase("ar")){
					b.putString("Cat_id","most_viewed");
	    			mFragment = new SeeAllBooks();
	                mFragment.setArguments(b);	                	                
				}else{
		    	mFragment = new StoreFragment();
				}
	            break;
			case 1:
				b.putString("Cat_id","new_books");
    			mFragment = new SeeAllBooks();
                mFragment.setArguments(b);	
	            break;
			case 2:
				if(AppConfig.getLanguage().equalsIgnoreCase("ar")){
					mFragment = new StoreFragment();
				}else{
					b.putString("Cat_id","most_viewed");
	    			mFragment = new SeeAllBooks();
	                mFragment.setArguments(b);
				}
	            break;			
			}
			return mFragment;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// Titles mirror getItem: in Arabic, position 0 gets the freebooks title over the
			// most_viewed list; in other languages, position 0 is home and position 2 is
			// freebooks.
			String titles[] = new String[3];
			if(AppConfig.getLanguage().equalsIgnoreCase("ar")){
				titles[0]=owner.getResources().getString(R.string.freebooks);
	    		titles[1]=owner.getResources().getString(R.string.newbooks);
	    		titles[2]=owner.getResources().getString(R.string.home);
			}else{
				titles[0]=owner.getResources().getString(R.string.home);
				titles[1]=owner.getResources().getString(R.string.newbooks);
				titles[2]=owner.getResources().getString(R.string.freebooks);
			}
			return titles[position];
			
		}
	}
