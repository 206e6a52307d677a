// Stand-in for com.blahti.drag.DragLayer (blahti drag-and-drop demo code): the layout the dragged
// views sit in; it hands its touch events to its DragController while a drag is on.
package com.blahti.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DragLayer extends MyAbsoluteLayout implements DragSource, DropTarget {

	private DragController controller;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragController(DragController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return controller != null && controller.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return controller != null && controller.onTouchEvent(ev, this);
	}
}
