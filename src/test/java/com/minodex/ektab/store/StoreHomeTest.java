/*
 * Exercises the store's home screen against the three-category catalogue: tabs, drawer, the
 * guest's login prompt, the banner and category rows, the grids, see more, drawer categories,
 * search and paging. The home tab is a StoreFragment whose ListView holds a banner row and then
 * one row per category. The other tabs are SeeAllBooks grids, found by their catId. Touch handling
 * is checked with MotionEvents sent through the window, so views are laid out and settle() runs
 * before positions are read.
 */
package com.minodex.ektab.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.MainActivity;
import com.minodex.ektab.myViewpager.ViewFlow;
import com.minodex.ektab.util.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Store jobs J1-J8: home, drawer, tabs, see more, category, search, next page. */
public class StoreHomeTest extends StoreTest {

	@Test
	public void homeTabsDrawerAndGuestPrompt() {
		final Store_MainView s = store();
		// J1: three tabs, shown by a tap on the strip; J2: the drawer's categories and the guest's login prompt
		assertEquals(3, s.pager.getAdapter().getCount());
		((ViewGroup) ((ViewGroup) s.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
		// The strip's first child holds the tab views, so tapping its second child selects page 1.
		assertEquals(1, s.pager.getCurrentItem());
		assertEquals("Novels", ((Category) s.categories.get(0)).getName());
		// A guest gets this login prompt as soon as the store opens. It is kept here and answered
		// near the end of the test.
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s.getString(R.string.msgalertstore), shadowOf(prompt).getMessage().toString());
		// J3: banner row + one row per category, with the books of the category
		final ListView home = tab(s, StoreFragment.class, null).bookList;
		waitUntil(() -> home.getAdapter().getCount() == 4);
		ViewFlow banners = home.getAdapter().getView(0, null, home).findViewById(R.id.viewflow);
		assertEquals(2, banners.getAdapter().getCount());
		// a sideways drag on the banner shows the next one; below it, the drag changes the tab
		s.pager.setCurrentItem(0, false);
		// The pager goes back to the home tab without animation, so the banner is on screen with a
		// size before its position is read.
		settle();
		ViewFlow flow = (ViewFlow) view(s, "viewflow");
		int[] at = new int[2];
		// The banner's top in window coordinates is what the decor view's touch events use. Its
		// vertical middle lands the swipe on the banner.
		flow.getLocationInWindow(at);
		swipe(s, at[1] + flow.getHeight() / 2);
		assertEquals(0, s.pager.getCurrentItem());
		// A swipe on the banner scrolls the ViewFlow by exactly one width to the second banner and
		// leaves the pager on tab 0.
		assertEquals(flow.getWidth(), flow.getScrollX());
		// Ten pixels below the banner, the ViewPager takes the drag instead and moves to tab 1.
		swipe(s, at[1] + flow.getHeight() + 10);
		assertEquals(1, s.pager.getCurrentItem());
		View row = home.getAdapter().getView(1, null, home);
		assertEquals("Novels", text((TextView) row.findViewById(R.id.category_name)));
		assertEquals("The Desert Caravan", text((TextView) row.findViewById(R.id.toplefttitle)));
		// a row of five books shows the first four
		((BookSection) ((StoreAdapter) home.getAdapter()).categories.get(0)).getBooks().add(new BookBean());
		// The added BookBean is empty, and the rebuilt row still shows the first book top left, so
		// a fifth book shifts no cell.
		row = home.getAdapter().getView(1, null, home);
		assertEquals("The Desert Caravan", text((TextView) row.findViewById(R.id.toplefttitle)));
		// J4: new books (first page of 10 of 14) and free books (8)
		waitUntil(() -> tab(s, SeeAllBooks.class, "new_books").books.size() == 10
				&& tab(s, SeeAllBooks.class, "most_viewed").books.size() == 8);
		// a grid cell shows cover, title, author, price and fave, none over another
		GridView grid = tab(s, SeeAllBooks.class, "new_books").bookGrid;
		// new_books loads a first page of 10 and most_viewed its 8 free books, both in the
		// background. The cell is then measured at exactly 160 pixels wide with any height and
		// laid out at that size, because an adapter view built off-screen has no layout.
		ViewGroup cell = (ViewGroup) grid.getAdapter().getView(0, null, grid).findViewById(R.id.parent);
		cell.measure(MeasureSpec.makeMeasureSpec(160, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
		cell.layout(0, 0, 160, cell.getMeasuredHeight());
		// Each pair of children is compared once (j < i). Touching edges pass, because
		// Rect.intersects needs a positive overlap.
		for (int i = 0; i < cell.getChildCount(); i++) {
			for (int j = 0; j < i; j++) {
				assertFalse(Rect.intersects(bounds(cell.getChildAt(i)), bounds(cell.getChildAt(j))));
			}
		}
		// J2's Yes: log in from the library, which then returns to the store, once: a later library
		// (its sync after a store download) stays
		prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The neutral button is the prompt's Yes, which opens the library on its login page.
		idle();
		MainActivity lib = follow(s);
		View page = lib.getFragmentManager().findFragmentByTag("LogIn").getView();
		((EditText) page.findViewById(R.id.etLektzId)).setText("reader@ektab.test");
		((EditText) page.findViewById(R.id.etPassword)).setText("secret1");
		page.findViewById(R.id.bLogin).performClick();
		waitUntil(() -> lib.isFinishing());
		// hasUpdates set to true stands for a sync still pending after a store download, and the
		// library must then stay open.
		AppConfig.hasUpdates = true;
		Store_MainView.libraryButton.performClick();
		MainActivity again = follow(s);
		// The wait ends when the library either finishes or starts another activity, and the
		// assertion tells which one happened.
		waitUntil(() -> again.isFinishing() || shadowOf(again).peekNextStartedActivity() != null);
		assertFalse(again.isFinishing());
	}

	/** A finger drawn right to left over most of the window's width, at height y. */
	void swipe(Store_MainView s, int y) {
		// Events go to the decor view, so the pager's interception decides which view takes them,
		// as on a device.
		View root = s.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// Eleven events 20 ms apart: a down at 90% of the width, nine moves, then an up at 10%
		// (0.9 - 10 * 0.08). The finger travels 80% of the width leftward.
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, root.getWidth() * (0.9f - i * 0.08f), y, 0));
		}
		settle();
	}

	/**
	 * The edges are relative to the parent, so only siblings can be compared with this.
	 */
	static Rect bounds(View v) {
		return new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
	}

	@Test
	public void seeMoreCategorySearchAndNextPage() {
		final Store_MainView s = store();
		ListView home = tab(s, StoreFragment.class, null).bookList;
		waitUntil(() -> home.getAdapter().getCount() == 4);
		// J5: "see more" of the Science row lists that category
		home.getAdapter().getView(2, null, home).findViewById(R.id.seemore).performClick();
		// Row 2 is Science, after the banner row 0 and the Novels row 1.
		assertEquals(5, shownGrid(s).books.size());
		// J6: a category from the drawer
		s.menuToggle.performClick();
		// Position and id 2 pick the third drawer category, whose grid has catId "ektab_3".
		s.categoryList.performItemClick(null, 2, 2);
		SeeAllBooks children = shownGrid(s);
		assertEquals("ektab_3", children.catId);
		assertEquals(4, children.books.size());
		// the home tab, made again under the drawer's category, shows each banner once
		waitUntil(() -> tab(s, StoreFragment.class, null).bookList != home
				&& tab(s, StoreFragment.class, null).bookList.getAdapter().getCount() == 4);
		// Choosing a category rebuilds the home tab, so the wait above looks for a different
		// ListView with its four rows. Its banner row must still hold two banners, not a repeated
		// set.
		ListView again = tab(s, StoreFragment.class, null).bookList;
		assertEquals(2, ((ViewFlow) again.getAdapter().getView(0, null, again).findViewById(R.id.viewflow)).getAdapter().getCount());
		// J7: search the store (title, author, publisher or category)
		Store_MainView.searchView.setQuery("amina", true);
		// setQuery with submit true runs the search, and the grid's catId is "search_" plus the
		// query as typed.
		waitUntil(() -> shownGrid(s).catId.equals("search_amina"));
		assertEquals(3, shownGrid(s).books.size());
		assertEquals(s.getString(R.string.storesearch), text(s.titleText));
		// J8: the next page of the new books
		final SeeAllBooks news = tab(s, SeeAllBooks.class, "new_books");
		// After the ten loaded books, position 10 is the show-more cell. Its click loads the
		// remaining 4 of 14.
		waitUntil(() -> news.books.size() == 10);
		news.bookGrid.getAdapter().getView(10, null, news.bookGrid).findViewById(R.id.showmore).performClick();
		waitUntil(() -> news.books.size() == 14);
	}
}
