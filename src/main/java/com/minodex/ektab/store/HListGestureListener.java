/*
 * Turns gestures on a HorizontalListView into list behaviour. Down and fling go to the view's own
 * handlers, and scrolls add to its scrollOffset and request layout. Taps and long presses find the
 * touched child and report its adapter position to the registered listeners.
 */
package com.minodex.ektab.store;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class HListGestureListener extends GestureDetector.SimpleOnGestureListener {
    final HorizontalListView listView;

    HListGestureListener(final HorizontalListView listView) {
        super();
        this.listView = listView;
    }

    /**
     * Both sides are in screen coordinates: the child's position from getLocationOnScreen and the
     * touch from getRawX and getRawY, so parent offsets don't matter. Rect.contains counts the
     * left and top edges as inside and the right and bottom edges as outside.
     */
    private boolean isInsideView(final MotionEvent ev, final View child) {
        final Rect frame = new Rect();
        final int[] location = new int[2];
        child.getLocationOnScreen(location);
        final int left = location[0];
        final int right = left + child.getWidth();
        final int top = location[1];
        final int bottom = top + child.getHeight();
        frame.set(left, top, right, bottom);
        return frame.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        return listView.handleDown(e);

    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        return listView.handleFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(final MotionEvent e) {

        final int childCount = listView.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = listView.getChildAt(i);
            if (isInsideView(e, child)) {
                if (listView.onItemLongClickListener != null) {
                    // Child i maps to adapter position firstPosition + 1 + i. With firstPosition
                    // 4, the third child (i = 2) reports position 7. Only the first child
                    // containing the touch is reported.
                    listView.onItemLongClickListener.onItemLongClick(listView, child, listView.firstPosition + 1 + i,
                            listView.adapter.getItemId(i + (listView.firstPosition + 1)));
                }
                break;
            }
        }

    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {

        synchronized (listView) {
            // distanceX is the pixel movement since the last scroll event. It is added under the
            // list view's lock and applied by the layout pass that requestLayout triggers;
            // returning true consumes the event.
            listView.scrollOffset += (int) distanceX;
        }
        listView.requestLayout();

        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            final View child = listView.getChildAt(i);

            if (isInsideView(e, child)) {
                if (listView.onItemClickListener != null) {
                    listView.onItemClickListener.onItemClick(listView, child, listView.firstPosition + 1 + i,
                            listView.adapter.getItemId(listView.firstPosition + 1 + i));
                }

                // A tap fires the click listener and then the selected listener, both with the
                // same position and id.
                if (listView.onItemSelectedListener != null) {
                    listView.onItemSelectedListener.onItemSelected(listView, child, listView.firstPosition + 1 + i,
                            listView.adapter.getItemId(listView.firstPosition + 1 + i));
                }
                break;
            }
        }

        return true;
    }

}
