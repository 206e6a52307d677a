/*
 * Handles taps on the slide menu's group headers. Group 0, which setupViews titles as the table of
 * contents, marks itself selected, toggles the slide menu and opens the bookmarks-and-notes
 * dialog, returning true so the list does not expand it. Other groups return false and expand
 * normally.
 */
package com.minodex.ektab.sideload;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final MuPDFActivity activity;

    GroupClickListener(MuPDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                long id) {

        activity.menuAdapter.setSelectedGroup(groupPosition);
        boolean result = true;
        if (groupPosition == 0) {
            activity.slideHolder.toggle();
            activity.tocShown = false;
            activity.showToc();
        } else {
            result = false;
        }
        return result;
    }
}
