/*
 * Draws a row of outlined dots, one per adapter item of the attached ViewFlow, and a filled dot
 * whose place follows the flow's scroll, so it slides between dots during a swipe. The flow calls
 * setViewFlow once, then onScrolled on every scroll and onPageChange after each selection, and
 * each of these redraws. Measuring and drawing both read the flow's adapter count and its
 * package-private index fields directly.
 */
package com.minodex.ektab.myViewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

/**
 * Draws one circle per item of its ViewFlow and fills the one shown, following the scroll.
 * With a fadeOutTime above zero, a FadeOutTask counts that many ms after each scroll.
 */
public class CircleFlowIndicator extends View implements FlowIndicator, Animation.AnimationListener {

	/**
	 * Milliseconds for the fade task; zero or below starts no task, so the dots stay visible.
	 */
	int fadeOutTime = 0;
	Animation fadeOutAnimation;
	Animation.AnimationListener fadeOutListener = this;

	private ViewFlow flow;
	private FadeOutTask fadeOutTask;
	private final float radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Radius of 4 dp, and each dot gets a slot of four radii: at density 2 that is 8 px dots
		// with centres 32 px apart.
		radius = 4 * getResources().getDisplayMetrics().density;
		paint.setColor(0xFFFFFFFF);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		flow = view;
		requestLayout();
		invalidate();
	}

	private int count() {
		return flow == null || flow.adapter == null ? 0 : flow.adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (count() * 4 * radius), widthMeasureSpec),
				resolveSize((int) (4 * radius), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		if (count == 0) {
			return;
		}
		float step = 4 * radius;
		// Centres the row: width 200, 5 dots and step 32 give (200 - 160) / 2 + 16 = 36, so the
		// centres are 36, 68 … 164.
		float start = (getWidth() - count * step) / 2 + step / 2;
		float y = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(start + i * step, y, radius, paint);
		}
		float position = flow.currentAdapterIndex;
		if (flow.getWidth() > 0) {
			// Adds the fraction of a page scrolled off the shown child: width 1000, buffer index 1
			// and scrollX 1500 give +0.5, halfway to the next dot.
			position += (flow.getScrollX() - flow.currentBufferIndex * flow.getWidth()) / (float) flow.getWidth();
		}
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(start + position * step, y, radius, paint);
	}

	@Override
	public void onScrolled(int left, int top, int right, int bottom) {
		setVisibility(View.VISIBLE);
		if (fadeOutTime > 0) {
			// A running task is reset instead of replaced, so each new scroll restarts the same
			// countdown.
			if (fadeOutTask == null || !fadeOutTask.running) {
				fadeOutTask = new FadeOutTask(this);
				fadeOutTask.execute();
			} else {
				fadeOutTask.reset();
			}
		}
		invalidate();
	}

	@Override
	public void onPageChange(View view, int position) {
		invalidate();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		setVisibility(View.GONE);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
