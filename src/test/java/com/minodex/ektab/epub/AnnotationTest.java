package com.minodex.ektab.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Selecting text in the page: highlights, notes, sharing, and redrawing the stored ones. */
public class AnnotationTest extends EpubTest {
	static final String BOUNDS = "{\"left\":20,\"top\":40,\"right\":120,\"bottom\":60}";

	/** android.selection.js reports a selection; returns the selection menu's entries. */
	private ViewGroup select(String range, String text) {
		js(page(), "TextSelection", "selectionChanged", range, text, BOUNDS, BOUNDS);
		idle();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return (ViewGroup) menu.getContentView();
	}

	private void choose(ViewGroup menu, String title) {
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (((TextView) menu.getChildAt(i)).getText().toString().equals(title)) {
				menu.getChildAt(i).performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no menu entry " + title);
	}

	private String highlight(String column) {
		return query("select " + column + " from highlight");
	}

	@Test
	public void highlightsASelectionAndRemovesIt() throws Exception {
		open();
		laidOut(4);
		choose(select("10:30", "paragraph 1 of The"), "Highlight");
		assertEquals("javascript:(function(){setselectionrange(document.body,10,30,'highlight');})()", lastJs(page()));
		assertEquals("10 30 highlight paragraph 1 of The", query("select start_pos||' '||end_pos||' '||type||' '||selected_text from highlight where chapter_id=0"));
		choose(select("12:20", "ragraph"), "Remove highlight");
		assertNull(highlight("type"));
		assertTrue(lastJs(page()).contains("setselectionrange(document.body,10,30,'remove')"));
	}

	@Test
	public void aSelectionOverlappingAHighlightMergesWithIt() throws Exception {
		open();
		laidOut(4);
		choose(select("10:30", "paragraph 1 of The"), "Highlight");
		choose(select("20:50", "of The Desert Caravan. The"), "Highlight");
		assertEquals("javascript:(function(){getchangedtext(document.body,10,50,'highlight');})()", lastJs(page()));
		js(page(), "TextSelection", "setChangedText", "paragraph 1 of The Desert Caravan. The");
		idle();
		assertEquals("10 50", query("select start_pos||' '||end_pos from highlight"));
		assertEquals("1", query("select count(*) from highlight"));
	}

	@Test
	public void notesAreWrittenViewedAndDeleted() throws Exception {
		open();
		laidOut(4);
		choose(select("60:80", "the stars came out"), "Notes");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("the stars came out", ((TextView) dialog.findViewById(com.minodex.ektab.R.id.selectNote)).getText().toString());
		((EditText) dialog.findViewById(com.minodex.ektab.R.id.etNote)).setText("Remember the stars");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("note Remember the stars", highlight("type||' '||note_text"));
		assertEquals("javascript:(function(){setselectionrange(document.body,60,80,'note');})()", lastJs(page()));

		choose(select("60:80", "the stars came out"), "View note");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remember the stars", ((EditText) dialog.findViewById(com.minodex.ektab.R.id.etNote)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(highlight("type"));
		assertEquals("javascript:(function(){setselectionrange(document.body,60,80,'remove');})()", lastJs(page()));
	}

	@Test
	public void shareOffersFacebookAndTwitter() throws Exception {
		open();
		laidOut(4);
		choose(select("10:30", "paragraph 1 of The"), "Share");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Share", shadowOf(dialog).getTitle().toString());
		assertNotNull(dialog.findViewById(com.minodex.ektab.R.id.bFacebook));
		assertNotNull(dialog.findViewById(com.minodex.ektab.R.id.bTwitter));
	}

	@Test
	public void storedHighlightsAreRedrawnWhenTheChapterLoads() throws Exception {
		open();
		laidOut(2);
		choose(select("10:30", "paragraph 1 of The"), "Highlight");
		swipe(250, 20);
		swipe(250, 20);
		assertTrue(html(page()).contains("Chapter 2, paragraph 1"));
		laidOut(2);
		reader.getSharedPreferences("lektz", 0).edit().putInt("THEMES", 2).commit();
		swipe(20, 250);
		laidOut(2);
		assertEquals("javascript:(function(){setselectionrange(document.body,10,30,'highlightnight');})()", lastJs(page()));
	}
}
