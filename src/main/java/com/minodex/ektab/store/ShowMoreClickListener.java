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
        adapter.activity.networkChecker = new NetworkStatus(adapter.activity.activity);

        if (adapter.activity.networkChecker.isOnline()) {
            adapter.activity.pageIndex = adapter.activity.pageIndex + 1;
            new LoadBooksTask(adapter.activity).execute();

        } else {
            new AlertDialog.Builder(adapter.activity.activity).setTitle(R.string.app_name)
                    .setMessage(R.string.unabletoconnect).setNegativeButton("Ok", new ShowMoreErrorHomeListener(this)).show();
        }
    }

}
