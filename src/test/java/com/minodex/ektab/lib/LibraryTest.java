/*
 * Exercises the library screen on local data only: search and sort, the drawer's setting groups,
 * the help and about pages, the feedback and store links, the language switch, and adding and
 * deleting books from the device. twoBooks seeds two rows and opens the screen in English. group
 * clicks a drawer group by position, and menuChild clicks a child row inside a group. Many
 * settings finish the screen and start a new MainActivity, so tests continue on the one that
 * follow returns. Native graphics mode lets the cover check read the pixels of the decoded image.
 */
package com.minodex.ektab.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.MainActivity;
import com.minodex.ektab.highlight.BookDetails;
import com.minodex.ektab.util.ImageDiskCache;
import com.minodex.ektab.util.AppUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** The library screen without the server: list, search, drawer, settings, add and delete books (covers decoded natively). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest extends LibTest {

	private MainActivity twoBooks() {
		setLanguage("en");
		// The names differ in case: "Beta" is capitalised and "alpha" is not.
		sideloaded("sideload_0", "Beta.pdf", "Aaron", "/x/Beta.pdf", "pdf");
		sideloaded("sideload_1", "alpha.epub", "Zed", "/x/alpha.epub", "epub");
		return library();
	}

	private static void group(MainActivity a, int position) {
		ExpandableListView menu = (ExpandableListView) a.findViewById(R.id.elvMenuList);
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
	}

	@Test
	public void showsSearchesAndSortsTheLibrary() { // J3, J4, J14
		MainActivity a = twoBooks();
		assertEquals("2 books", ((TextView) a.findViewById(R.id.tvShowingBooksCount)).getText().toString());
		// getAuthor returns the book name, as these assertions read it. alpha.epub leads even
		// though 'B' comes before 'a' in plain character order, so the sort ignores case.
		assertEquals("alpha.epub", ((BookDetails) list(a).getAdapter().getItem(0)).getAuthor());
		menuChild(a, "elvMenuList", 3, 1); // by author
		// Sorting by author puts Aaron's Beta.pdf first.
		assertEquals("Beta.pdf", ((BookDetails) list(a).getAdapter().getItem(0)).getAuthor());
		SearchView search = (SearchView) a.findViewById(R.id.search_main);
		search.setIconified(false);
		assertTrue(search.requestFocus());
		// "ALP" matches alpha.epub whatever the case.
		search.setQuery("ALP", false);
		assertTrue(search.hasFocus()); // the keyboard stays for the next letter
		assertEquals(1, list(a).getAdapter().getCount());
		search.setQuery("zzz", false);
		assertEquals(0, list(a).getAdapter().getCount());
		// A query with no match empties the list and shows a toast.
		assertEquals(a.getString(R.string.no_books_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fileTypeAndSourceSettings() { // J15, J13
		MainActivity a = twoBooks();
		menuChild(a, "elvMenuList", 4, 1); // PDF only
		assertEquals(1, list(a).getAdapter().getCount());
		// Group 2 picks the book source. Cloud while logged out opens the login page, and local
		// books saves 1 under Main_Group_2 and restarts the screen.
		menuChild(a, "elvMenuList", 2, 2); // cloud, logged out: the login page
		settle();
		assertNotNull(a.getFragmentManager().findFragmentByTag("LogIn"));
		menuChild(a, "elvMenuList", 2, 1); // local books: saved, library restarted
		assertEquals(1, AppUtils.getPrefs(a).getInt("Main_Group_2", 0));
		assertTrue(a.isFinishing());
		assertNotNull(follow(a));
	}

	@Test
	public void lowMemoryClearsTheImageCache() throws Exception { // J28
		MainActivity a = twoBooks();
		File cached = new ImageDiskCache(a).getCacheFile("http://127.0.0.1/img/cover-1.png");
		// The cached file is created empty, so the clearing done by onLowMemory shows only as the
		// file being gone.
		cached.createNewFile();
		a.onLowMemory();
		assertFalse(cached.exists());
	}

	@Test
	public void drawerOpensAndGroupsOpenPages() { // J5, J6, J17, J25
		MainActivity a = twoBooks();
		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
		View menuButton = a.getActionBar().getCustomView().findViewById(R.id.bMenu);
		menuButton.performClick();
		// openState on the drawer child's layout params becomes nonzero once the menu button has
		// opened the drawer.
		assertNotEquals(0, (int) ReflectionHelpers.getField(a.findViewById(R.id.elvMenuList).getLayoutParams(), "openState"));
		// Group 6 opens Help in a web view, and group 8 opens the About page.
		group(a, 6);
		settle();
		View help = a.getFragmentManager().findFragmentByTag("Help").getView();
		assertEquals("http://www.reader.example/app/faq.html",
				shadowOf((android.webkit.WebView) help.findViewById(R.id.info_webview)).getLastLoadedUrl());
		group(a, 8);
		settle();
		assertNotNull(a.getFragmentManager().findFragmentByTag("NewAbout"));
		// Back on a drawer page restarts the library rather than closing the page, and back on the
		// new screen finishes it.
		a.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(a).peekNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		MainActivity b = follow(a);
		b.onBackPressed(); // no page left: back leaves the library
		assertTrue(b.isFinishing());
	}

	@Test
	public void longPressOnlyAsksToDelete() { // J23
		MainActivity a = twoBooks();
		// After sorting, position 1 is Beta.pdf. The touch is held down for 1000 ms of the clock
		// before the up event so it counts as a long press, which must bring up the delete dialog.
		View row = shown(list(a), 1).findViewById(R.id.rel); // Beta.pdf, whose file is gone: a tap says so
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		idleFor(1000);
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
		assertEquals(a.getString(R.string.deleteBook), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void feedbackAndStore() { // J18, J24
		MainActivity a = twoBooks();
		group(a, 7);
		// Group 7 sends feedback through a chooser, and the mail intent is inside it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("eKtab Android App [Feedback]", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		a.getActionBar().getCustomView().findViewById(R.id.store).performClick();
		assertEquals("com.minodex.ektab.store.Store_MainView", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void languageSwitchRestartsInArabic() { // J16
		MainActivity a = twoBooks();
		// Group 5, child 0 chooses Arabic; it is saved under lang, and the restarted drawer uses
		// the Arabic labels.
		menuChild(a, "elvMenuList", 5, 0);
		assertEquals("ar", AppUtils.getPrefs(a).getString("lang", ""));
		MainActivity b = follow(a);
		assertEquals("كل الكتب", ((ExpandableListView) b.findViewById(R.id.elvMenuList)).getExpandableListAdapter().getChild(2, 0));
	}

	/** Ticks the rows of the Books folder in "Add books", adds them and returns the restarted library. */
	private MainActivity add(MainActivity a, int... rows) {
		// Group 1 opens the file page. Each tick is an item click on a built row, and the upload
		// button adds the ticked files and restarts the library.
		group(a, 1);
		settle();
		android.widget.ListView files = (android.widget.ListView) a.getFragmentManager().findFragmentByTag("File").getView().findViewById(R.id.lvFMFileList);
		for (int row : rows) {
			files.performItemClick(files.getAdapter().getView(row, null, files), row, row);
		}
		a.getActionBar().getCustomView().findViewById(R.id.bFMUpload).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return follow(a);
	}

	private void delete(MainActivity a, int position) {
		// A long press opens the delete dialog, and its positive button confirms.
		shown(list(a), position).findViewById(R.id.rel).performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void addsBooksFromTheDeviceAndDeletesOne() throws Exception { // J12, J22, J23
		File book = epub("novel.epub", "A Novel", "Ann Author");
		epub("poems.epub", "Poems", "Bo Poet");
		setLanguage("en");
		// Points the file page at the folder holding both written books, so rows 0 and 1 are those
		// books.
		AppUtils.getPrefs(context).edit().putString("file_explorer_path", book.getParent()).commit();
		MainActivity b = add(library(), 0, 1);
		assertEquals("Books added to the library", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list(b).getAdapter().getCount());
		BookDetails added = (BookDetails) list(b).getAdapter().getItem(0);
		assertEquals("A Novel", added.getAuthor());
		assertEquals("Ann Author", ((TextView) shown(list(b), 0).findViewById(R.id.txtViewAuthor)).getText().toString());
		Bitmap cover = ((BitmapDrawable) ((ImageView) shown(list(b), 0).findViewById(R.id.imgViewLogo)).getDrawable()).getBitmap();
		assertEquals(0xff3366aa, cover.getPixel(5, 5)); // the book's own cover, decoded
		shown(list(b), 0).findViewById(R.id.rel).performClick(); // J22: a sideloaded EPUB opens
		waitUntil(() -> shadowOf(b).peekNextStartedActivity() != null);
		assertEquals("com.minodex.ektab.activity.EpubReaderActivity", shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		delete(b, 0);
		assertEquals(1, list(b).getAdapter().getCount());
		assertEquals("Book deleted", ShadowToast.getTextOfLatestToast());
		epub("tales.epub", "Tales", "Cy Teller");
		MainActivity c = add(b, 2); // a book added after a delete gets an id of its own
		delete(c, 1);
		// A fresh screen shows the deletes were stored: only Poems is left.
		MainActivity d = library();
		assertEquals(1, list(d).getAdapter().getCount());
		assertEquals("Poems", ((BookDetails) list(d).getAdapter().getItem(0)).getAuthor());
	}
}
