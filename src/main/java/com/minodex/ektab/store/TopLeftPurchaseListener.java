/*
 * Handles the top-left purchase button by opening the book detail screen, just as the cell does.
 * After selecting the row's category (position - 1), it opens book index 0.
 */
package com.minodex.ektab.store;

import android.view.View;

class TopLeftPurchaseListener implements View.OnClickListener {

    final StoreAdapter adapter;
    private final int position;

    TopLeftPurchaseListener(StoreAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.currentCategory = (BookSection) adapter.categories.get(position - 1);

        adapter.openBook(0);
    }
}
