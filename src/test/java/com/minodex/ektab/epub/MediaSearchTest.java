/*
 * Checks the reader's media and search features on books built by mediaBook, which rewrites the
 * test EPUB to add a read-aloud overlay for chapter 1, audio and video tags, and, for a non-null
 * id, DRM metadata with encrypted chapters. The DRM tests open the encrypted book through
 * EpubTest.open and watch the reading, counting and search WebViews receive decrypted chapter
 * text. The media test adds the plain book through the library's file browser, opens it from the
 * shelf and drives the audio and video choosers and the video dialog. The search test plays the
 * search view's script callbacks chapter by chapter and checks the page numbers of the results.
 */
package com.minodex.ektab.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.EpubReaderActivity;
import com.minodex.ektab.media.VideoPlayerDialog;
import com.minodex.ektab.stubs.TestBooks;
import com.minodex.ektab.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Full-text search, a DRM book with read-aloud, and embedded audio and video of a book added from the device. */
public class MediaSearchTest extends EpubTest {

	/**
	 * The test book with chapter 1 read aloud (ch1.smil) and holding an audio clip and two videos,
	 * its chapters encrypted for the book id as a DRM book (a plain book for a null id).
	 */
	static byte[] mediaBook(String id) throws Exception {
		// Each entry is copied byte by byte up to read's -1, which marks the end of the current
		// entry.
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(TestBooks.epub()));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				for (int b; (b = in.read()) != -1; ) {
					data.write(b);
				}
				String text = new String(data.toByteArray(), StandardCharsets.UTF_8);
				byte[] entry = data.toByteArray();
				// In content.opf, ch1 gets media-overlay mo1 and the manifest gains ch1.smil,
				// song.mp3 and clip.mp4; the DRM metadata fields are added only when id is
				// non-null.
				if (e.getName().endsWith("content.opf")) {
					entry = text.replace("href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\"", "href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\" media-overlay=\"mo1\"")
							.replace("</manifest>", "<item id=\"mo1\" href=\"ch1.smil\" media-type=\"application/smil+xml\"/><item id=\"song\" href=\"song.mp3\" media-type=\"audio/mpeg\"/><item id=\"clip\" href=\"clip.mp4\" media-type=\"video/mp4\"/></manifest>")
							.replace("</metadata>", id == null ? "</metadata>" : "<ektab_id>" + id + "</ektab_id><lektz>1.0</lektz><drmbook>Y</drmbook><filetype>epub</filetype><aelpass></aelpass></metadata>")
							.getBytes(StandardCharsets.UTF_8);
				} else if (e.getName().endsWith(".xhtml")) {
					// Only the chapter holding the "Chapter 1" heading is changed: the heading
					// gets id t1 for the overlay, followed by two audio and three video tags. Of
					// their files only song.mp3 and clip.mp4 are in the manifest, and only
					// song.mp3 is written.
					entry = text.replace("<h1>Chapter 1</h1>", "<h1 id=\"t1\">Chapter 1</h1><audio src=\"song.mp3\"></audio><audio src=\"tune.mp3\"></audio>"
							+ "<video><source src=\"intro.mp4\"/></video><video><source src=\"clip.mp4\"/></video><video src=\"film.mp4\"></video>").getBytes(StandardCharsets.UTF_8);
					// Only .xhtml chapters are encrypted, with the key made of the id followed by
					// EPUB_KEY_SUFFIX; the OPF and other entries stay plain.
					entry = id == null ? entry : TestBooks.encrypt(entry, id + TestBooks.EPUB_KEY_SUFFIX);
				}
				out.putNextEntry(new ZipEntry(e.getName()));
				out.write(entry);
			}
			// One par element ties the heading t1 to song.mp3 from 0 s to 0.5 s.
			out.putNextEntry(new ZipEntry("OEBPS/ch1.smil"));
			out.write(("<smil xmlns=\"http://www.w3.org/ns/SMIL\" version=\"3.0\"><body><par><text src=\"ch1.xhtml#t1\"/>"
					+ "<audio src=\"song.mp3\" clipBegin=\"0s\" clipEnd=\"0.5s\"/></par></body></smil>").getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("OEBPS/song.mp3"));
			// song.mp3 is 16 bytes; its playback length comes from the media info set in
			// resetReader, not from its bytes.
			out.write(new byte[16]);
		}
		return bytes.toByteArray();
	}

	private EpubReaderActivity openMediaBook() throws Exception {
		// A non-null id makes the book a DRM book with encrypted chapters.
		open(mediaBook("ab"));
		waitUntil(() -> html(page()).contains("Chapter 1, paragraph 1"));
		return reader;
	}

	@Test
	public void drmChaptersAreDecryptedInMemoryForReadingCountingAndSearch() throws Exception {
		openMediaBook();
		String chapter = EpubReaderActivity.links[0].replace("\\", "/");
		// ISO_8859_1 decodes any bytes, so this check shows the extracted chapter on disk is still
		// encrypted and the page text must have been decrypted in memory.
		assertFalse(new String(Files.readAllBytes(new File(chapter).toPath()), StandardCharsets.ISO_8859_1).contains("Chapter"));
		waitUntil(() -> html(reader.wvERRenderViewBackground).contains("Chapter 1, paragraph 1"));
		laidOut(4);
		choose(select("40:45", "stars"), "Search");
		waitUntil(() -> html(EpubReaderActivity.wvERRenderViewSearch).contains("Chapter 1, paragraph 1"));
	}

	@Test
	public void aDrmChapterThatCannotBeReadIsCountedAsAnEmptyPage() throws Exception {
		openMediaBook();
		WebView counting = reader.wvERRenderViewBackground;
		waitUntil(() -> html(counting).contains("Chapter 1, paragraph 1"));
		// Chapter 2's file is deleted; the count reported next for chapter 1 moves the counting
		// view on to chapter 2, which cannot be read, so it is loaded as IMAGE_RESIZE alone.
		assertTrue(new File(EpubReaderActivity.links[1].replace("\\", "/")).delete());
		js(counting, "Backgroundinterface", "setPageCount", 4, 100);
		waitUntil(() -> !html(counting).contains("Chapter 1, paragraph 1"));
		assertEquals(EpubReaderActivity.IMAGE_RESIZE, html(counting));
	}

	@Test
	public void readAloudPlaysTheChapterClips() throws Exception {
		openMediaBook();
		// A finished page load makes the reader inject ael.js, and onready then returns the
		// chapter's overlay file name.
		shadowOf(page()).getWebViewClient().onPageFinished(page(), "file:///chapter");
		assertTrue(lastJs(page()).contains("file:///android_asset/ael.js"));
		assertEquals("ch1.smil", js(page(), "interface", "onready"));
		js(page(), "interface", "setPlayVisible", true);
		idle();
		View play = view(reader, "txtplay");
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		assertEquals("javascript:(function(){PlayAudio();})()", lastJs(page()));
		// The page reports the clip song.mp3 from 0 to 0.5 s, which starts the overlay; the next
		// click pauses it.
		js(page(), "interface", "mediaPath", "song.mp3", "0", "0.5");
		assertEquals(true, js(page(), "interface", "isOverlayPlaying"));
		play.performClick();
		assertEquals(false, js(page(), "interface", "isOverlayPlaying"));
		// The end of the chapter turns the play button back to its "play" tag.
		js(page(), "interface", "chapterCompleted");
		idle();
		assertEquals("play", play.getTag());
		// From here on, gone.mp3 gets no media info, so that clip cannot be opened and the overlay
		// stays stopped after the click.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> ReflectionHelpers.getField(ds, "dataSource").toString().endsWith("/gone.mp3") ? null : new ShadowMediaPlayer.MediaInfo(2000, 0));
		play.performClick();
		js(page(), "interface", "mediaPath", "gone.mp3", "0", "0.5"); // a clip that cannot be opened
		play.performClick();
		assertEquals(false, js(page(), "interface", "isOverlayPlaying"));
	}

	@Test
	public void audioAndVideoOfABookAddedFromTheDeviceAreChosenAndPlayed() throws Exception {
		// The plain book's folder is stored as the file browser's path, so it is listed as the
		// first file under Add books.
		File book = TestBooks.write(mediaBook(null), new File(Environment.getExternalStorageDirectory(), "Books/sounds.epub"));
		AppUtils.getPrefs(context).edit().putString("file_explorer_path", book.getParent()).commit();
		Activity store = startApp();
		view(store, "lib_view").performClick();
		Activity library = follow(store);
		ExpandableListView menu = (ExpandableListView) library.findViewById(R.id.elvMenuList);
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1); // Add books
		idle();
		ListView files = (ListView) library.getFragmentManager().findFragmentByTag("File").getView().findViewById(R.id.lvFMFileList);
		files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
		library.getActionBar().getCustomView().findViewById(R.id.bFMUpload).performClick();
		waitUntil(() -> shadowOf(library).peekNextStartedActivity() != null);
		Activity shelf = follow(library);
		ListView books = (ListView) shelf.findViewById(R.id.lvBookList);
		// Tapping the first shelf row's rel view opens the added book in the reader.
		books.getAdapter().getView(0, null, books).findViewById(R.id.rel).performClick();
		waitUntil(() -> shadowOf(shelf).peekNextStartedActivity() != null);
		reader = follow(shelf);
		waitUntil(() -> html(page()).contains("Chapter 1, paragraph 1"));
		// The arguments are read from the tap icon the reader wrote into the loaded chapter HTML.
		js(page(), "AndroidFunction", "showToastAudio", tapIcon("aelaudio1"));
		idle();
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("song.mp3", chooser.getItems()[0].toString());
		assertEquals("each audio is stored once", 1, chooser.getItems().length);
		// Choosing the audio sets the playAudio pref, and a second tap on the same icon clears it.
		chooser.clickOnItem(0);
		assertTrue(reader.getSharedPreferences("lektz", 0).getBoolean("playAudio", false));
		js(page(), "AndroidFunction", "showToastAudio", tapIcon("aelaudio1"));
		idle();
		assertFalse("a second tap stops it", reader.getSharedPreferences("lektz", 0).getBoolean("playAudio", true));
		js(page(), "AndroidFunction", "showToast", tapIcon("aelvideo2"));
		idle();
		chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("clip.mp4", chooser.getItems()[0].toString());
		assertEquals("each video is stored once", 1, chooser.getItems().length);
		chooser.clickOnItem(0);
		Dialog player = ShadowDialog.getLatestDialog();
		player.findViewById(R.id.playvideoplayer).performClick();
		// One second of looper clock lets the dialog's player start after its play button is
		// pressed.
		idleFor(1000);
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(player, "player")).isPlaying());
		// The updater thread is taken before the dialog is closed, then given up to 2 s to end.
		Thread updater = ReflectionHelpers.getStaticField(VideoPlayerDialog.class, "playbackThread");
		player.findViewById(R.id.cancelBtn).performClick();
		updater.join(2000);
		assertFalse("the closed dialog's seek bar updater ends", updater.isAlive());
	}

	/** What the chapter script of a tap icon passes to AndroidFunction: chapter, book, number and image of the icon's img. */
	private String tapIcon(String id) {
		// The attributes are single-quoted; the pattern finds the first img tag carrying the given
		// id.
		Matcher img = Pattern.compile("<img[^>]* id='" + id + "'[^>]*>").matcher(html(page()));
		assertTrue("tap icon " + id, img.find());
		StringBuilder s = new StringBuilder();
		for (String name : new String[] {"chapname", "bookname", "videonum", "src"}) {
			Matcher a = Pattern.compile(" " + name + "='([^']*)'").matcher(img.group());
			a.find();
			// The values are joined with "/////" in the order chapname, bookname, videonum, src,
			// for example "c/////b/////2/////x.png"; a missing attribute makes group throw
			// IllegalStateException.
			s.append(s.length() == 0 ? "" : "/////").append(a.group(1));
		}
		return s.toString();
	}

	@Test
	public void searchFindsMatchesInEveryChapterAndOpensTheChosenPage() throws Exception {
		open();
		laidOut(4);
		ExpandableListView menu = (ExpandableListView) view(reader, "elvERMenu");
		// Before the book has been counted, the search entry only shows the bookloading toast;
		// after countBook(4) the same entry opens the search dialog.
		menu.performItemClick(null, 0, 0);
		assertEquals(reader.getString(R.string.bookloading), ShadowToast.getTextOfLatestToast());
		countBook(4);
		menu.performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText find = (EditText) dialog.findViewById(R.id.findTxt);
		find.setText("zebra");
		shadowOf(reader).setCurrentFocus(view(reader, "drawer_layout")); // the focus a device gives the reader
		find.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		WebView search = EpubReaderActivity.wvERRenderViewSearch;
		// The search view loads the three chapters one after another, and each searchDone moves it
		// on; no addResult call is made, so the search ends with the noresult toast.
		for (int chapter = 1; chapter <= 3; chapter++) {
			String heading = "Chapter " + chapter + ", paragraph 1";
			waitUntil(() -> html(search).contains(heading));
			js(search, "interface", "searchDone");
			idle();
		}
		assertEquals(reader.getString(R.string.noresult), ShadowToast.getTextOfLatestToast());
		dialog.dismiss();
		// Searching from a selection opens the dialog already filled with the selected text.
		choose(select("40:45", "stars"), "Search");
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("stars", ((EditText) dialog.findViewById(R.id.findTxt)).getText().toString());
		for (int chapter = 1; chapter <= 3; chapter++) {
			String heading = "Chapter " + chapter + ", paragraph 1";
			waitUntil(() -> html(search).contains(heading));
			shadowOf(search).getWebViewClient().onPageFinished(search, "file:///chapter");
			assertTrue(lastJs(search).contains("searchselectedtext.js"));
			assertEquals("stars", js(search, "interface", "getSearchText"));
			// One result is added per chapter, with the page index chapter - 1 inside that
			// chapter.
			js(search, "interface", "addResult", "while the stars came out (" + chapter + ")", chapter - 1);
			js(search, "interface", "searchDone");
			idle();
		}
		ListView results = (ListView) dialog.findViewById(R.id.searchList);
		assertEquals(3, results.getAdapter().getCount());
		View row = results.getAdapter().getView(1, null, results);
		assertEquals("while the stars came out (2)", ((TextView) row.findViewById(R.id.searchResultText)).getText().toString());
		// Every chapter is counted as 4 pages, so chapter 2 starts at page 5, and its result at
		// index 1 is page 6.
		assertEquals("6", ((TextView) row.findViewById(R.id.searchResultPage)).getText().toString());
		results.performItemClick(row, 1, 1);
		assertTrue(html(page()).contains("Chapter 2, paragraph 1"));
		// The chosen result loads chapter 2; once the page has loaded, the reader passes it the
		// query as q='stars'.
		shadowOf(page()).getWebViewClient().onPageFinished(page(), "file:///chapter");
		assertTrue(lastJs(page()).contains("var q='stars'"));
		laidOut(4);
		assertEquals(2, EpubReaderActivity.currentPageIndex);
		// Page 2 is scrolled one page width plus 20 px, the same step that laidOut counts for each
		// page.
		assertEquals(page().getWidth() + 20, page().getScrollX());
	}
}
