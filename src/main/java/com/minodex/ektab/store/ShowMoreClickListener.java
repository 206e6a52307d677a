/*
 * Click handler for a SeeAllBooksAdapter's show-more view that works on the adapter's fragment.
 * When online it starts a LoadBooksTask. When offline it shows a dialog whose Ok goes to
 * ShowMoreErrorHomeListener.
 */
package com.minodex.ektab.store;

import android.app.AlertDialog;
import android.view.View;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;

/**
 * On tap, loads the next page only when online. pageIndex is raised before the task starts because
 * LoadBooksTask reads it; offline, it stays unchanged.
 */
class ShowMoreClickListener implements View.OnClickListener {

    final SeeAllBooksAdapter adapter;

    ShowMoreClickListener(SeeAllBooksAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The new NetworkStatus is stored on the fragment, replacing any earlier one.
        adapter.fragment.networkChecker = new NetworkStatus(adapter.fragment.activity);

        if (adapter.fragment.networkChecker.isOnline()) {
            // For example, pageIndex 1 becomes 2 before the task runs, so each tap asks for one
            // page further.
            adapter.fragment.pageIndex = adapter.fragment.pageIndex + 1;
            new LoadBooksTask(adapter.fragment).execute();

        } else {
            new AlertDialog.Builder(adapter.fragment.activity).setTitle(R.string.app_name)
                    .setMessage(R.string.unabletoconnect).setNegativeButton("Ok", new ShowMoreErrorHomeListener(this)).show();
        }
    }

}
