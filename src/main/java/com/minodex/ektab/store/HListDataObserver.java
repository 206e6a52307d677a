/*
 * Tells a HorizontalListView that its adapter data changed or became invalid, then invalidates it
 * and requests layout so the next pass redraws.
 */
package com.minodex.ektab.store;

import android.database.DataSetObserver;

class HListDataObserver extends DataSetObserver {
    final HorizontalListView listView;

    HListDataObserver(final HorizontalListView listView) {
        super();
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        // The flag is set while holding the list view's monitor, the same lock onScroll uses for
        // scrollOffset.
        synchronized (listView) {
            listView.dataChanged = true;
        }
        listView.invalidate();
        listView.requestLayout();
    }

    @Override
    public void onInvalidated() {
        listView.reset();

        listView.invalidate();
        listView.requestLayout();
    }

}
