/*
 * Full-width pager built on AdapterView that holds at most three adapter views as children laid
 * side by side, and moves between them by scrolling itself. A drag scrolls directly, release picks
 * a child by position or fling speed, and snapToScreen animates to it. When the animation ends,
 * setSelection rebuilds the children around the new item so the shown page again has its
 * neighbours. Every scroll is forwarded to the indicator, which reads currentAdapterIndex and
 * currentBufferIndex to place its dot.
 */
package com.minodex.ektab.myViewpager;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Shows one adapter view at a time, full width, and swipes to its neighbours. It keeps the view
 * shown and one on each side as children: the shown one is child currentBufferIndex and item
 * currentAdapterIndex. The indicator hears every scroll and page change.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Fling speed in pixels per second above which a release moves one page, however far the page
	 * was dragged.
	 */
	private static final int SNAP_VELOCITY = 1000;

	Adapter adapter;
	int currentBufferIndex;
	int currentAdapterIndex;
	/** The item to show again once the layout after a configuration change is done. */
	int currentIndex;
	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewFlowLayoutListener(this);

	private ViewFlowDataObserver dataObserver;
	private FlowIndicator indicator;
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private float lastX;
	private boolean dragging;
	/**
	 * Child the running snap heads for, or -1 when no snap is pending.
	 */
	private int nextScreen = -1;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = newAdapter;
		dataObserver = new ViewFlowDataObserver(this);
		adapter.registerDataSetObserver(dataObserver);
		setSelection(0);
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
	}

	@Override
	public View getSelectedView() {
		return getChildAt(currentBufferIndex);
	}

	@Override
	public void setSelection(int position) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// Stops a running snap and drops its target, so snapStep does not shift the new selection
		// afterwards.
		scroller.forceFinished(true);
		nextScreen = -1;
		// Clamps to the adapter range: with 5 items, 7 becomes 4 and -2 becomes 0.
		currentAdapterIndex = Math.max(0, Math.min(position, adapter.getCount() - 1));
		reloadViews();
		if (indicator != null) {
			indicator.onPageChange(getSelectedView(), currentAdapterIndex);
		}
	}

	/** Rebuilds the children around currentAdapterIndex and scrolls to the shown one. */
	void reloadViews() {
		removeAllViewsInLayout();
		int count = adapter.getCount();
		if (currentAdapterIndex >= count) {
			currentAdapterIndex = Math.max(0, count - 1);
		}
		int first = Math.max(0, currentAdapterIndex - 1);
		// Loads the item before and after the current one where they exist: item 0 of 5 gives
		// children 0 and 1, and item 3 gives children 2, 3 and 4.
		for (int i = first; i < count && i <= currentAdapterIndex + 1; i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, -1, params != null ? params
					: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), true);
		}
		// Position of the shown item among the children: 0 at the first item, otherwise 1.
		currentBufferIndex = currentAdapterIndex - first;
		scrollTo(currentBufferIndex * getWidth(), 0);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Children take the full width exactly, and the exact height when one is given; otherwise
		// they size freely and the flow wraps the tallest.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Keeps the shown child in place after layout, but not during a drag or a snap, where the
		// page would jump.
		if (!dragging && scroller.isFinished()) {
			scrollTo(currentBufferIndex * getWidth(), 0);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Saves the shown item before the width changes and registers layoutListener for the next
		// global layout.
		currentIndex = currentAdapterIndex;
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	/** A banner that way: a pager around (the store's tabs) then leaves the sideways drag to this. */
	@Override
	public boolean canScrollHorizontally(int direction) {
		// A negative direction asks about earlier items: at item 0 of 5, -1 gives false and 1
		// gives true.
		return adapter != null && (direction < 0 ? currentAdapterIndex > 0 : currentAdapterIndex < adapter.getCount() - 1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
			// A down during a running snap is taken at once, so the finger can catch the moving
			// page.
			dragging = !scroller.isFinished();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastX) > touchSlop) {
			dragging = true;
		}
		if (dragging) {
			trackVelocity(ev);
			// Once dragging, the parent is asked not to intercept, so it cannot take over the rest
			// of the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		// Every event, including up, is tracked before the switch, so the tracker exists when the
		// release reads it.
		trackVelocity(ev);
		int width = getWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			dragging = true;
			int maxScroll = (getChildCount() - 1) * width;
			int x = getScrollX() + (int) (lastX - ev.getX());
			// Clamps to the children: with three children of width 1000, the scroll stays between
			// 0 and 2000.
			scrollTo(Math.max(0, Math.min(maxScroll, x)), 0);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			// Nearest child by rounding: width 1000 with scrollX 1400 gives 1, and with 1600 gives
			// 2.
			int screen = width > 0 ? (getScrollX() + width / 2) / width : currentBufferIndex;
			// Positive velocity is a finger moving right, which goes to the previous child.
			if (velocity > SNAP_VELOCITY) {
				screen = currentBufferIndex - 1;
			} else if (velocity < -SNAP_VELOCITY) {
				screen = currentBufferIndex + 1;
			}
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			snapToScreen(Math.max(0, Math.min(getChildCount() - 1, screen)));
			break;
		}
		return true;
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	private void snapToScreen(int screen) {
		nextScreen = screen;
		int delta = screen * getWidth() - getScrollX();
		// Duration is 2 ms per pixel, so 600 px takes 1200 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		postOnAnimation(snapStep);
	}

	/** Moves one frame of the snap scroll; when it ends, makes the page snapped to the shown one. */
	private final Runnable snapStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), 0);
				postOnAnimation(this);
			} else if (nextScreen != -1) {
				// Converts the child offset to an item offset: at item 3 with buffer index 1,
				// snapping to child 2 gives shift 1 and selects item 4.
				int shift = nextScreen - currentBufferIndex;
				nextScreen = -1;
				// Shift 0 means the page snapped back to itself, and nothing is rebuilt.
				if (shift != 0) {
					setSelection(currentAdapterIndex + shift);
				}
			}
		}
	};

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			indicator.onScrolled(h, v, oldh, oldv);
		}
	}
}
