/*
 * One-shot global-layout callback that unregisters the flow's layoutListener and reselects
 * currentIndex once layout has run.
 */
package com.minodex.ektab.myViewpager;

import android.view.ViewTreeObserver;

class ViewFlowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final ViewFlow flow;
	
	ViewFlowLayoutListener(ViewFlow flow)
	{
		this.flow = flow;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout()
	{
		this.flow.getViewTreeObserver().removeGlobalOnLayoutListener(this.flow.layoutListener);
		this.flow.setSelection(this.flow.currentIndex);
	}
	
}
