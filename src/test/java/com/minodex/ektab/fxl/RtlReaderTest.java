package com.minodex.ektab.fxl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.minodex.ektab.fragment.DoublePageFragment;
import com.minodex.ektab.stubs.TestBooks;

import org.junit.Test;

/** An Arabic picture book (5 pages) is read right to left: it opens at its last spread, in landscape. */
public class RtlReaderTest extends FxlTest {

	@Override
	protected byte[] book() {
		return TestBooks.arabicFixedLayoutEpub("الجمل الصغير", "نور سالم");
	}

	@Test
	public void opensAtTheLastSpreadAndReadsTheRightPageFirst() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
		assertEquals(2, pager().getCurrentItem());
		assertTrue(shadowOf(spread(2).getWebViewPageOne()).getLastLoadDataWithBaseURL().data.contains("Page 1"));
		tap(150, 250);
		idleFor(400);
		assertEquals("1 \u0645\u0646 4", ((TextView) view(reader, "tvPageNumber")).getText().toString());
		swipe(50, 300);
		idleFor(1000);
		assertEquals(1, pager().getCurrentItem());
		assertTrue(shadowOf(page(1)).getLastLoadDataWithBaseURL().data.contains("Page 2"));
		assertEquals("page2.smil", ((DoublePageFragment.JSInterfaceTwo) bridge(1)).onready());
		click("ivReadAload");
		assertEquals("javascript:(function(){srcHighlight('w1');})()", lastJs(1));
		((android.widget.ListView) view(reader, "lvFixedlayoutTOC")).performItemClick(null, 1, 0); // contents row "Page 2"
		idle();
		assertEquals(1, pager().getCurrentItem());
	}
}
