/*
 * Wraps a requestLayout call on a HorizontalListView in a Runnable so it can be run later.
 */
package com.minodex.ektab.store;

class LayoutRequestRunnable implements Runnable {
    final HorizontalListView listView;

    LayoutRequestRunnable(final HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.requestLayout();
    }
}
