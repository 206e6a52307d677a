/*
 * Sideways AdapterView that holds views only for items in its width and builds each one fresh from
 * the adapter. Each layout pass takes the target scrollOffset, drops children that moved out, adds
 * ones that moved in on either side, and lays them out left to right from displayOffset. Touches
 * go to a GestureDetector whose listener calls handleDown and handleFling. A fling drives a
 * Scroller, and a new layout pass is posted until it stops. Setting dataChanged makes the next
 * layout rebuild all children while keeping the scroll position.
 */
package com.minodex.ektab.store;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its adapter's views out in a row and scrolls them sideways (drag and fling).
 * Only the visible children exist: firstPosition is the adapter index left of the first child, so
 * child i shows item firstPosition + 1 + i. The gesture and data helpers live in this package.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	ListAdapter adapter;
	boolean dataChanged = false;
	int firstPosition = -1;
	/** The scroll position the next layout moves to; drags and flings change it. */
	int scrollOffset;
	OnItemClickListener onItemClickListener;
	OnItemLongClickListener onItemLongClickListener;
	OnItemSelectedListener onItemSelectedListener;

	/**
	 * Adapter index of the next item to add on the right, which is one past the last child.
	 */
	private int lastPosition = 0;
	/**
	 * Scroll position reached by the last layout; its difference from scrollOffset is how far the
	 * children move.
	 */
	private int currentX;
	/**
	 * Largest allowed scroll position; it stays unbounded until fillList has measured the last
	 * item.
	 */
	private int maxX = Integer.MAX_VALUE;
	/**
	 * x of the first child's left edge, zero or negative once children have scrolled left.
	 */
	private int displayOffset = 0;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final DataSetObserver dataObserver = new HListDataObserver(this);

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new HListGestureListener(this));
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		// The observer is removed from the old adapter, so that adapter's changes no longer reach
		// this view.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = newAdapter;
		// newAdapter must be non-null, since it is dereferenced here.
		adapter.registerDataSetObserver(dataObserver);
		reset();
		requestLayout();
	}

	@Override
	public void setSelection(int position) {
	}

	/** Forgets the children and goes back to the first item. */
	synchronized void reset() {
		firstPosition = -1;
		lastPosition = 0;
		displayOffset = 0;
		currentX = 0;
		scrollOffset = 0;
		maxX = Integer.MAX_VALUE;
		// Stops any running fling, so it cannot move the fresh list.
		scroller.forceFinished(true);
		removeAllViewsInLayout();
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged) {
			// The children are rebuilt from scratch, but the old position is kept as the target,
			// so the list does not jump back to the start.
			int oldX = currentX;
			reset();
			scrollOffset = oldX;
			dataChanged = false;
		}
		if (scroller.computeScrollOffset()) {
			// While a fling runs, the scroller's current x replaces the target.
			scrollOffset = scroller.getCurrX();
		}
		// The target is clamped to the range 0 to maxX. Reaching either end also stops the fling.
		if (scrollOffset <= 0) {
			scrollOffset = 0;
			scroller.forceFinished(true);
		}
		if (scrollOffset >= maxX) {
			scrollOffset = maxX;
			scroller.forceFinished(true);
		}
		// For example, moving from 0 to 30 gives dx = -30, and every child shifts 30 px left.
		int dx = currentX - scrollOffset;
		// Removal and filling test the pre-move positions plus dx, so they must run before
		// positionItems applies the move.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		currentX = scrollOffset;
		// While the scroller is still moving, another layout pass is posted.
		if (!scroller.isFinished()) {
			post(new LayoutRequestRunnable(this));
		}
	}

	private void addAndMeasureChild(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// A child with no layout params gets wrap-content width and full height.
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		// Each child is measured at most the list's own width and height.
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	private void fillList(int dx) {
		View child = getChildAt(getChildCount() - 1);
		int edge = child != null ? child.getRight() : 0;
		// Adds items after the last child until the shifted right edge reaches the width or the
		// items run out.
		while (edge + dx < getWidth() && lastPosition < adapter.getCount()) {
			child = adapter.getView(lastPosition, null, this);
			addAndMeasureChild(child, -1);
			edge += child.getMeasuredWidth();
			if (lastPosition == adapter.getCount() - 1) {
				// For example, currentX 0, total width 900 and view width 400 give maxX 500.
				// Math.max keeps maxX at 0 when all items fit.
				maxX = Math.max(0, currentX + edge - getWidth());
			}
			lastPosition++;
		}
		child = getChildAt(0);
		edge = child != null ? child.getLeft() : 0;
		// Adds items before the first child while its shifted left edge is still inside the view.
		while (edge + dx > 0 && firstPosition >= 0) {
			child = adapter.getView(firstPosition, null, this);
			addAndMeasureChild(child, 0);
			edge -= child.getMeasuredWidth();
			firstPosition--;
			// displayOffset moves left by the added width, so positionItems places the new child
			// before the old first one.
			displayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// A left child whose right edge would be at or before 0 is dropped. Its width is added to
		// displayOffset, so the rest keep their x.
		while (child != null && child.getRight() + dx <= 0) {
			displayOffset += child.getMeasuredWidth();
			removeViewInLayout(child);
			firstPosition++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		// A right child starting at or past the width is dropped. lastPosition steps back so
		// fillList can add it again later.
		while (child != null && child.getLeft() + dx >= getWidth()) {
			removeViewInLayout(child);
			lastPosition--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			// For example, displayOffset -20 plus dx -30 gives -50, and widths 200 and 200 give
			// lefts -50 and 150.
			displayOffset += dx;
			int left = displayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children see the event first, and the detector still sees every event. Either one
		// handling it counts.
		boolean handled = super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev) || handled;
	}

	boolean handleDown(MotionEvent e) {
		// A touch stops a fling in progress. Returning true reports the down as handled, so the
		// rest of the gesture keeps arriving.
		scroller.forceFinished(true);
		return true;
	}

	boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (this) {
			// Velocity is negated, so a leftward swipe raises the scroll position within 0 to
			// maxX. The lock is shared with onLayout and reset.
			scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();
		return true;
	}
}
