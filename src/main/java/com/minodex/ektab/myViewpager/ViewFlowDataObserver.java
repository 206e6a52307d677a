/*
 * Keeps a ViewFlow's position in step with its adapter. On a data change it looks for the current
 * child view among the adapter's items, moves currentAdapterIndex to the first match, and then
 * makes the flow reload its views.
 */
package com.minodex.ektab.myViewpager;

import android.database.DataSetObserver;
import android.view.View;

class ViewFlowDataObserver extends DataSetObserver {

	final ViewFlow	flow;

	ViewFlowDataObserver(final ViewFlow flow) {
		this.flow = flow;
	}

	@Override
	public void onChanged() {
		final View currentView = this.flow.getChildAt(this.flow.currentBufferIndex);
		if (currentView != null) {
			for (int i = 0; i < this.flow.adapter.getCount(); i++) {
				if (currentView.equals(this.flow.adapter.getItem(i))) {
					this.flow.currentAdapterIndex = i;
					break;
				}
			}
		}
		this.flow.reloadViews();
	}

	@Override
	public void onInvalidated() {
	}

}
