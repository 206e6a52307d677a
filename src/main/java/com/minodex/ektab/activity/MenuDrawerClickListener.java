/*
 * Opens the side drawer holding the chapter menu and marks the header and footer menu as hidden.
 */
package com.minodex.ektab.activity;

import android.util.Log;
import android.view.View;

import com.minodex.ektab.util.AelUtils;

class MenuDrawerClickListener implements View.OnClickListener {
    final EpubReaderActivity activity;

    MenuDrawerClickListener(EpubReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {

        activity.mDrawerLayout.openDrawer(activity.elvERMenu);

        // Reading language defaults to en; either branch only logs.
        String readingLang = AelUtils.getSavedString(activity.getThis(), "bookLang", "en");
        if (readingLang.equals("ar")) {
            Log.i("Toggle if", "menu");

        } else {

            Log.i("Toggle else", "menu");
        }


        // Lets the next confirmed single tap in GestureListener show the header and footer again.
        activity.mMenuVisible = false;

    }
}
