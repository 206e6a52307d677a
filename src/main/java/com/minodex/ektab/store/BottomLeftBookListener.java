/*
 * Opens the third book (index 2) of this row's category when the bottom-left cell is tapped.
 * position - 1 skips the banner row.
 */
package com.minodex.ektab.store;

import android.view.View;

class BottomLeftBookListener implements View.OnClickListener {

    final StoreAdapter adapter;

    private final int position;

    BottomLeftBookListener(StoreAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.currentCategory = (BookSection) adapter.categories.get(position - 1);

        adapter.openBook(2);
    }
}
