package com.minodex.ektab.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minodex.ektab.AppTest;
import com.minodex.ektab.myViewpager.CircleFlowIndicator;
import com.minodex.ektab.myViewpager.ViewFlow;
import com.minodex.ektab.store.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The widgets' own rules: tap positions in a scrolled HorizontalListView, ViewFlow swiping. */
public class WidgetsTest extends AppTest {

	private Activity activity;

	private ArrayAdapter<String> items(int count) {
		String[] texts = new String[count];
		for (int i = 0; i < count; i++) {
			texts[i] = "" + i;
		}
		return new ArrayAdapter<String>(activity, 0, texts) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = new TextView(activity);
				view.setText(getItem(position));
				view.setWidth(100);
				view.setHeight(50);
				return view;
			}
		};
	}

	/** Drags through the window from fromX to toX (screen coordinates); held still before lifting when slow. */
	private void swipe(float fromX, float toX, float y, boolean slow) {
		View root = activity.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, y, 0));
		}
		long up = down + (slow ? 600 : 110);
		root.dispatchTouchEvent(MotionEvent.obtain(down, up - 5, MotionEvent.ACTION_MOVE, toX, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void tapInScrolledHorizontalListGivesAdapterPosition() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		HorizontalListView list = new HorizontalListView(activity, null);
		list.setAdapter(items(20));
		final int[] clicked = { -1 };
		list.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
		activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
		idle();
		int[] at = new int[2];
		list.getLocationOnScreen(at);
		swipe(at[0] + 310, at[0] + 10, at[1] + 20, true);
		idle();
		assertEquals("3", ((TextView) list.getChildAt(0)).getText());

		long now = SystemClock.uptimeMillis();
		View root = activity.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 150, at[1] + 20, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 150, at[1] + 20, 0));
		idleFor(500);
		assertEquals(4, clicked[0]);
	}

	@Test
	public void swipeOnViewFlowShowsNextPageUpToTheLast() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		ViewFlow flow = new ViewFlow(activity, null);
		CircleFlowIndicator indicator = new CircleFlowIndicator(activity, null);
		root.addView(flow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
		root.addView(indicator);
		flow.setAdapter(items(2));
		flow.setFlowIndicator(indicator);
		activity.setContentView(root);
		idle();
		int[] at = new int[2];
		flow.getLocationOnScreen(at);
		for (int i = 0; i < 2; i++) {
			swipe(at[0] + 300, at[0] + 20, at[1] + 20, false);
			idleFor(1000);
		}
		View shown = flow.getSelectedView();
		assertEquals("1", ((TextView) shown).getText());
		assertEquals(shown.getLeft(), flow.getScrollX());
	}
}
