// Stand-in for com.blahti.drag.DragController (blahti drag-and-drop demo code): moves the dragged
// view under the finger by changing its MyAbsoluteLayout.LayoutParams x, y, and tells the listener
// when the drag starts and when the finger is lifted.
package com.blahti.drag;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class DragController {

	public static int DRAG_ACTION_MOVE = 0;

	private DragListener listener;
	private View dragView;
	private float downX, downY;
	private int startX, startY;

	public DragController(Context context) {
	}

	public void setDragListener(DragListener listener) {
		this.listener = listener;
	}

	/** The drag always ends in the layer it runs in (the only target given), so nothing is kept. */
	public void addDropTarget(DropTarget target) {
	}

	/** Starts dragging v from the last touch-down point in its layer. */
	public void startDrag(View v, DragSource source, Object info, int dragAction) {
		dragView = v;
		MyAbsoluteLayout.LayoutParams params = (MyAbsoluteLayout.LayoutParams) v.getLayoutParams();
		startX = params.x;
		startY = params.y;
		if (listener != null) {
			listener.onDragStart(source, info, dragAction);
		}
	}

	boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		return dragView != null;
	}

	boolean onTouchEvent(MotionEvent ev, DragLayer layer) {
		if (dragView == null) {
			return false;
		}
		MyAbsoluteLayout.LayoutParams params = (MyAbsoluteLayout.LayoutParams) dragView.getLayoutParams();
		params.x = startX + (int) (ev.getX() - downX);
		params.y = startY + (int) (ev.getY() - downY);
		dragView.setLayoutParams(params);
		int action = ev.getAction();
		// Lifting the finger only ends the drag and no DropTarget is told, whereas blahti's
		// DragController hands the drop to the target under the finger.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			dragView = null;
			if (listener != null) {
				listener.onDragEnd();
			}
		}
		return true;
	}
}
