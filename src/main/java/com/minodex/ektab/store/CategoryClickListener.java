/*
 * Responds to a store row's see-all label. It selects that row's category, sets the main view's
 * title in the current language, and sends an analytics screen view. It then pushes a SeeAllBooks
 * fragment for the category onto the back stack. Every step casts StoreAdapter.context, so that
 * static context must be the Store_MainView activity, which must also be a FragmentActivity.
 */
package com.minodex.ektab.store;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.minodex.ektab.R;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.ApplicationClass;
import com.minodex.ektab.util.TrackerId;

class CategoryClickListener implements View.OnClickListener {
    
    final StoreAdapter adapter;
    private final int position;

    CategoryClickListener(StoreAdapter adapter,int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // position counts the banner row at the top, so list row 1 selects category 0.
        adapter.currentCategory = (BookSection) (adapter.categories.get(position - 1));

        ((Store_MainView) StoreAdapter.context).showStoreScreen();

        // Only "en" and "ar" set the title; any other language leaves the title text as it was.
        if (AppConfig.getLanguage().equalsIgnoreCase("en")) {

            ((Store_MainView) StoreAdapter.context).titleText.setText(adapter.currentCategory.getSectionTitle());
            ((Store_MainView) StoreAdapter.context).titleText.setSingleLine(true);
        } else if (AppConfig.getLanguage().equalsIgnoreCase("ar")) {
            ((Store_MainView) StoreAdapter.context).titleText.setText(adapter.currentCategory.getSectionArabicTitle());
            ((Store_MainView) StoreAdapter.context).titleText.setSingleLine(true);
        }
        AppConfig.storeSearchMode = false;


        //Google analytics

        adapter.tracker = ((ApplicationClass) ((Activity) StoreAdapter.context).getApplication()).getTracker(TrackerId.APP_TRACKER);
        // The screen name is always built from the English title, whatever the display language.
        adapter.tracker.setScreenName("Android Store "+adapter.currentCategory.getSectionTitle());
        adapter.tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
      
        Log.i("test cat ", "Android Store "+adapter.currentCategory.getSectionTitle());
        
        Bundle args = new Bundle();
        // The section id is handed to the new fragment under the key Cat_id.
        args.putString("Cat_id", adapter.currentCategory.getSectionId());
		
		SeeAllBooks seeAllBooks = new SeeAllBooks();
		seeAllBooks.setArguments(args);
		final FragmentTransaction ft = ((FragmentActivity) StoreAdapter.context).getSupportFragmentManager().beginTransaction();

		// add rather than replace keeps the store list underneath. addToBackStack lets Back pop
		// the see-all list and show the store again.
		ft.add(R.id.pager_framelayout, seeAllBooks);
		ft.addToBackStack(null);
		ft.commit();
    
    }
    
    
}
