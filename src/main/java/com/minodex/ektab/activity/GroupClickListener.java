/*
 * Handles taps on the group headers of the reader's expandable menu. Group 0 opens search and
 * group 1 opens the table of contents, each with the soft keyboard hidden, and both consume the
 * click. Groups 2 to 8 only hide the header and footer and return false, so the list still expands
 * or collapses them. Any other position does nothing.
 */
package com.minodex.ektab.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.minodex.ektab.R;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	final EpubReaderActivity activity;
	GroupClickListener(EpubReaderActivity activity) {
		this.activity = activity;
	}


	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {

		boolean ret_val = false;

		if (groupPosition == 0) {
			activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// Search is refused with a toast while the whole-book progress bar is visible, which
			// is while page counting is in progress.
			if (activity.totalBookProgress.getVisibility() == View.VISIBLE)
				Toast.makeText(activity, R.string.bookloading, Toast.LENGTH_SHORT).show();
			else
				activity.showSearchDialog();
			activity.setVisibleHeaderFooter(View.INVISIBLE);
			ret_val = true;
		} else if (groupPosition == 1) {
			activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			activity.showTOCDialog();
			activity.setVisibleHeaderFooter(View.INVISIBLE);
			ret_val = true;
			
		}  
		else if (groupPosition == 2) {
			activity.setVisibleHeaderFooter(View.INVISIBLE);
			ret_val = false;
		} else if (groupPosition == 3) {
			activity.setVisibleHeaderFooter(View.INVISIBLE);
			ret_val = false;
		} else if (groupPosition == 4) {
			activity.setVisibleHeaderFooter(View.INVISIBLE);
			ret_val = false;
		} 
		else if (groupPosition == 5) {
			activity.setVisibleHeaderFooter(View.INVISIBLE);
			ret_val = false;
		} 
		else if (groupPosition == 6) {
			activity.setVisibleHeaderFooter(View.INVISIBLE);
			ret_val = false;
		}
		else if (groupPosition == 7) {
			activity.setVisibleHeaderFooter(View.INVISIBLE);
			ret_val = false;
		}
		else if (groupPosition == 8) {
			activity.setVisibleHeaderFooter(View.INVISIBLE);
			ret_val = false;
		}
		else {
			// Positions outside 0 to 8 leave the header and footer as they are.
			ret_val = false;
		}
		
		return ret_val;
	}
}
