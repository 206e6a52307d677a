// Stand-in for com.agimind.widget.SlideHolder (a side-menu layout): child 0 is the menu, child 1
// the content. Opening slides the content aside by the menu's width and shows the menu on the
// left (direction 1) or on the right (direction -1); a tap on the content closes it again.
package com.agimind.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlideHolder extends FrameLayout {

	private int direction = 1;
	private boolean opened;
	private boolean closing;

	public SlideHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		apply();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		apply();
	}

	public void setDirection(int direction) {
		this.direction = direction;
		LayoutParams params = (LayoutParams) getChildAt(0).getLayoutParams();
		params.gravity = Gravity.TOP | (direction == 1 ? Gravity.LEFT : Gravity.RIGHT);
		getChildAt(0).setLayoutParams(params);
		apply();
	}

	public boolean isOpened() {
		return opened;
	}

	public void toggle() {
		opened = !opened;
		apply();
	}

	private void apply() {
		View menu = getChildAt(0);
		View content = getChildAt(1);
		menu.setVisibility(opened ? View.VISIBLE : View.INVISIBLE);
		content.setTranslationX(opened ? direction * menu.getWidth() : 0);
	}

	/** A touch outside the open menu closes it, and the rest of that gesture is kept from the content. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View menu = getChildAt(0);
			closing = opened && (ev.getX() < menu.getLeft() || ev.getX() > menu.getRight());
			if (closing) {
				toggle();
			}
		}
		return closing || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = closing;
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			closing = false;
		}
		return handled;
	}
}
