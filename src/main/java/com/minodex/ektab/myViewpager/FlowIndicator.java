/*
 * Page-change listener that also tracks a ViewFlow's scroll offsets.
 */
package com.minodex.ektab.myViewpager;

public interface FlowIndicator extends OnPageChangeListener
{
	void onScrolled(int left, int top, int right, int bottom);

	void setViewFlow(ViewFlow view);
}
