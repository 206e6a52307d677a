package com.minodex.ektab.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.EpubReaderActivity;
import com.minodex.ektab.stubs.TestBooks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Full-text search, a DRM book with read-aloud and embedded audio and video. */
public class MediaSearchTest extends EpubTest {

	/**
	 * The test book with chapter 1 read aloud (ch1.smil) and holding an audio clip, its chapters
	 * encrypted for the book id as a DRM book.
	 */
	static byte[] mediaBook(String id) throws Exception {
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
				if (e.getName().endsWith("content.opf")) {
					entry = text.replace("href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\"", "href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\" media-overlay=\"mo1\"")
							.replace("</manifest>", "<item id=\"mo1\" href=\"ch1.smil\" media-type=\"application/smil+xml\"/><item id=\"song\" href=\"song.mp3\" media-type=\"audio/mpeg\"/><item id=\"clip\" href=\"clip.mp4\" media-type=\"video/mp4\"/></manifest>")
							.replace("</metadata>", "<ektab_id>" + id + "</ektab_id><lektz>1.0</lektz><drmbook>Y</drmbook><filetype>epub</filetype><aelpass></aelpass></metadata>")
							.getBytes(StandardCharsets.UTF_8);
				} else if (e.getName().endsWith(".xhtml")) {
					entry = TestBooks.encrypt(text.replace("<h1>Chapter 1</h1>", "<h1 id=\"t1\">Chapter 1</h1><audio src=\"song.mp3\"></audio><video src=\"clip.mp4\"></video>")
							.getBytes(StandardCharsets.UTF_8), id + TestBooks.EPUB_KEY_SUFFIX);
				}
				out.putNextEntry(new ZipEntry(e.getName()));
				out.write(entry);
			}
			out.putNextEntry(new ZipEntry("OEBPS/ch1.smil"));
			out.write(("<smil xmlns=\"http://www.w3.org/ns/SMIL\" version=\"3.0\"><body><par><text src=\"ch1.xhtml#t1\"/>"
					+ "<audio src=\"song.mp3\" clipBegin=\"0s\" clipEnd=\"0.5s\"/></par></body></smil>").getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("OEBPS/song.mp3"));
			out.write(new byte[16]);
		}
		return bytes.toByteArray();
	}

	private EpubReaderActivity openMediaBook() throws Exception {
		open(mediaBook("ab"));
		waitUntil(() -> html(page()).contains("Chapter 1, paragraph 1"));
		return reader;
	}

	@Test
	public void drmChaptersAreDecryptedInMemoryForReadingCountingAndSearch() throws Exception {
		openMediaBook();
		String chapter = EpubReaderActivity.links[0].replace("\\", "/");
		assertFalse(new String(Files.readAllBytes(new File(chapter).toPath()), StandardCharsets.ISO_8859_1).contains("Chapter"));
		waitUntil(() -> html(reader.wvERRenderViewBackground).contains("Chapter 1, paragraph 1"));
		laidOut(4);
		choose(select("40:45", "stars"), "Search");
		waitUntil(() -> html(EpubReaderActivity.wvERRenderViewSearch).contains("Chapter 1, paragraph 1"));
	}

	@Test
	public void readAloudPlaysTheChapterClips() throws Exception {
		openMediaBook();
		shadowOf(page()).getWebViewClient().onPageFinished(page(), "file:///chapter");
		assertTrue(lastJs(page()).contains("file:///android_asset/ael.js"));
		assertEquals("ch1.smil", js(page(), "interface", "onready"));
		js(page(), "interface", "setPlayVisible", true);
		idle();
		View play = view(reader, "txtplay");
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		assertEquals("javascript:(function(){PlayAudio();})()", lastJs(page()));
		js(page(), "interface", "mediaPath", "song.mp3", "0", "0.5");
		assertEquals(true, js(page(), "interface", "isOverlayPlaying"));
		play.performClick();
		assertEquals(false, js(page(), "interface", "isOverlayPlaying"));
		js(page(), "interface", "chapterCompleted");
		idle();
		assertEquals("play", play.getTag());
	}

	@Test
	public void embeddedAudioAndVideoAreChosenAndPlayed() throws Exception {
		openMediaBook();
		assertTrue(html(page()).contains("initAudio1()"));
		String bookName = reader.getSharedPreferences("lektz", 0).getString("bookname", "");
		String tap = EpubReaderActivity.links[0].replace("\\", "/") + "/////" + bookName + "/////1/////file:///android_asset/audio48.png";
		js(page(), "AndroidFunction", "showToastAudio", tap);
		idle();
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("song.mp3", chooser.getItems()[0].toString());
		chooser.clickOnItem(0);
		assertTrue(reader.getSharedPreferences("lektz", 0).getBoolean("playAudio", false));
		js(page(), "AndroidFunction", "showToastAudio", tap);
		idle();
		assertFalse("a second tap stops it", reader.getSharedPreferences("lektz", 0).getBoolean("playAudio", true));
		js(page(), "AndroidFunction", "showToast", tap.replace("audio48", "video92"));
		idle();
		chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("clip.mp4", chooser.getItems()[0].toString());
		chooser.clickOnItem(0);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.surfaceview).isShown());
	}

	@Test
	public void searchFindsMatchesInEveryChapterAndOpensTheChosenPage() throws Exception {
		open();
		laidOut(4);
		ExpandableListView menu = (ExpandableListView) view(reader, "elvERMenu");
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
		for (int chapter = 1; chapter <= 3; chapter++) {
			String heading = "Chapter " + chapter + ", paragraph 1";
			waitUntil(() -> html(search).contains(heading));
			js(search, "interface", "searchDone");
			idle();
		}
		assertEquals(reader.getString(R.string.noresult), ShadowToast.getTextOfLatestToast());
		dialog.dismiss();
		choose(select("40:45", "stars"), "Search");
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("stars", ((EditText) dialog.findViewById(R.id.findTxt)).getText().toString());
		for (int chapter = 1; chapter <= 3; chapter++) {
			String heading = "Chapter " + chapter + ", paragraph 1";
			waitUntil(() -> html(search).contains(heading));
			shadowOf(search).getWebViewClient().onPageFinished(search, "file:///chapter");
			assertTrue(lastJs(search).contains("searchselectedtext.js"));
			assertEquals("stars", js(search, "interface", "getSearchText"));
			js(search, "interface", "addResult", "while the stars came out (" + chapter + ")", chapter - 1);
			js(search, "interface", "searchDone");
			idle();
		}
		ListView results = (ListView) dialog.findViewById(R.id.searchList);
		assertEquals(3, results.getAdapter().getCount());
		View row = results.getAdapter().getView(1, null, results);
		assertEquals("while the stars came out (2)", ((TextView) row.findViewById(R.id.searchResultText)).getText().toString());
		assertEquals("6", ((TextView) row.findViewById(R.id.searchResultPage)).getText().toString());
		results.performItemClick(row, 1, 1);
		assertTrue(html(page()).contains("Chapter 2, paragraph 1"));
		shadowOf(page()).getWebViewClient().onPageFinished(page(), "file:///chapter");
		assertTrue(lastJs(page()).contains("var q='stars'"));
		laidOut(4);
		assertEquals(2, EpubReaderActivity.currentPageIndex);
		assertEquals(page().getWidth() + 20, page().getScrollX());
	}
}
