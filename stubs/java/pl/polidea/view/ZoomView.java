// Stand-in for pl.polidea.view.ZoomView (android-zoom-view): a FrameLayout whose child can be
// pinched to zoom (1x to 4x, about the pinch point). getZoom() is 1 when not zoomed.
package pl.polidea.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

public class ZoomView extends FrameLayout {

	private static final float MAX_ZOOM = 4f;

	private float zoom = 1f;
	private final ScaleGestureDetector detector;

	public ZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * d.getScaleFactor()));
				View child = getChildAt(0);
				if (child != null) {
					child.setPivotX(d.getFocusX());
					child.setPivotY(d.getFocusY());
					child.setScaleX(zoom);
					child.setScaleY(zoom);
				}
				return true;
			}
		});
	}

	public float getZoom() {
		return zoom;
	}

	/** A second finger takes the gesture from the child for the pinch. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		return ev.getPointerCount() > 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		return true;
	}
}
