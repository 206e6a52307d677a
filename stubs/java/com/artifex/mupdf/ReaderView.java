// Stand-in for MuPDF's com.artifex.mupdf.ReaderView (1.1-era, with the app's two static fields):
// shows the current page of its adapter full size; a horizontal fling turns the page, a pinch zooms.
package com.artifex.mupdf;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

public class ReaderView extends AdapterView<Adapter>
		implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
	/** The current zoom of the shown page. */
	public static float mScale = 1.0f;
	public static boolean checkprogress;

	private Adapter adapter;
	private int current;
	private View child;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	public ReaderView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, this);
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	/** Drops the shown page and keeps the current index. */
	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		dropChild();
	}

	@Override
	public View getSelectedView() {
		return child;
	}

	@Override
	public void setSelection(int position) {
		setDisplayedViewIndex(position);
	}

	public int getDisplayedViewIndex() {
		return current;
	}

	/** Shows page i (0-based, clamped) and reports it to onMoveToChild, even when it is the same. */
	public void setDisplayedViewIndex(int i) {
		if (adapter != null)
			i = Math.max(0, Math.min(i, adapter.getCount() - 1));
		if (i != current)
			dropChild();
		current = i;
		onMoveToChild(i);
	}

	public void resetupChildren() {
		if (child != null)
			onChildSetup(current, child);
	}

	private void dropChild() {
		child = null;
		removeAllViewsInLayout();
		mScale = 1.0f;
		requestLayout();
		invalidate();
	}

	protected void onChildSetup(int i, View v) {
	}

	protected void onMoveToChild(int i) {
	}

	protected void onSettle(View v) {
	}

	protected void onUnsettle(View v) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (child == null && adapter != null && current < adapter.getCount()) {
			child = adapter.getView(current, null, this);
			addViewInLayout(child, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
			onChildSetup(current, child);
		}
		if (child != null) {
			int w = right - left, h = bottom - top;
			child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			child.layout(0, 0, w, h);
			onSettle(child);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress())
			gestureDetector.onTouchEvent(event);
		return true;
	}

	public boolean onDown(MotionEvent e) {
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (mScale <= 1.0f && Math.abs(velocityX) > Math.abs(velocityY))
			setDisplayedViewIndex(current + (velocityX < 0 ? 1 : -1));
		return true;
	}

	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Drags are ignored here, so a zoomed page stays centred and cannot be panned; MuPDF's
	 * ReaderView scrolls the page on a drag.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScale(ScaleGestureDetector detector) {
		// The page zooms about its centre, which is the view's default pivot, not about the pinch
		// focus point as in MuPDF's ReaderView.
		mScale = Math.max(1.0f, Math.min(5.0f, mScale * detector.getScaleFactor()));
		if (child != null) {
			child.setScaleX(mScale);
			child.setScaleY(mScale);
		}
		return true;
	}

	public boolean onScaleBegin(ScaleGestureDetector detector) {
		if (child != null)
			onUnsettle(child);
		return true;
	}

	public void onScaleEnd(ScaleGestureDetector detector) {
		if (child != null)
			onSettle(child);
	}
}
