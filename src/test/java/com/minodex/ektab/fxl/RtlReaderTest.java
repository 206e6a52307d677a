/*
 * Checks the fixed-layout reader on a right-to-left book. book() unzips the standard fixed-layout
 * test EPUB into a map, adds a fifth page cloned from page 4, and rewrites the package document to
 * set the language, the rtl spine direction, and the new manifest item and spine entry, then zips
 * the result again. The single test covers orientation, the starting spread, page numbering,
 * swiping, read-aloud and the contents list.
 */
package com.minodex.ektab.fxl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.minodex.ektab.fragment.DoublePageFragment;
import com.minodex.ektab.stubs.TestBooks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;

/** An Arabic picture book (5 pages) is read right to left: it opens at its last spread, in landscape. */
public class RtlReaderTest extends FxlTest {

	@Override
	protected byte[] book() {
		// The fixed-layout test book in Arabic (read right to left) with an odd page count: a
		// page5.xhtml (no media overlay) follows page 4.
		Map<String, byte[]> z = new LinkedHashMap<String, byte[]>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(TestBooks.fixedLayoutEpub("الجمل الصغير", "نور سالم")))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				// Copies the entry one byte at a time until read returns -1 at its end.
				for (int n; (n = in.read()) >= 0; ) {
					b.write(n);
				}
				z.put(e.getName(), b.toByteArray());
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// Every replace must match the base book's text exactly. A pattern that is not found
		// changes nothing and raises no error, which would leave the book left-to-right or without
		// page 5.
		z.put("OEBPS/page5.xhtml", TestBooks.utf8(new String(z.get("OEBPS/page4.xhtml"), StandardCharsets.UTF_8).replace("Page 4", "Page 5").replace("page 4", "page 5")));
		z.put("OEBPS/content.opf", TestBooks.utf8(new String(z.get("OEBPS/content.opf"), StandardCharsets.UTF_8)
				.replace("<dc:language>en</dc:language>", "<dc:language>ar</dc:language>")
				.replace("<spine toc=\"ncx\">", "<spine toc=\"ncx\" page-progression-direction=\"rtl\">")
				.replace("</manifest>", TestBooks.item("page5", "page5.xhtml", "application/xhtml+xml", "") + "</manifest>")
				.replace("</spine>", "<itemref idref=\"page5\"/></spine>")));
		return TestBooks.zip(z);
	}

	@Test
	public void opensAtTheLastSpreadAndReadsTheRightPageFirst() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
		// Pager positions run against reading order here, so the highest item, 2, holds page 1.
		assertEquals(2, pager().getCurrentItem());
		assertTrue(shadowOf(spread(2).getWebViewPageOne()).getLastLoadDataWithBaseURL().data.contains("Page 1"));
		tap(150, 250);
		idleFor(400);
		assertEquals("1 \u0645\u0646 4", ((TextView) view(reader, "tvPageNumber")).getText().toString());
		// The swipe moves the pager from item 2 to item 1, which is forward in reading order, to
		// the spread whose page shows Page 2.
		swipe(50, 300);
		idleFor(1000);
		assertEquals(1, pager().getCurrentItem());
		assertTrue(shadowOf(page(1)).getLastLoadDataWithBaseURL().data.contains("Page 2"));
		assertEquals("page2.smil", ((DoublePageFragment.JSInterfaceTwo) bridge(1)).onready());
		click("ivReadAload");
		// Read-aloud starts on the right page (index 1), which comes first when reading right to
		// left.
		assertEquals("javascript:(function(){srcHighlight('w1');})()", lastJs(1));
		((android.widget.ListView) view(reader, "lvFixedlayoutTOC")).performItemClick(null, 1, 0); // contents row "Page 2"
		idle();
		// Picking the contents row for Page 2 keeps pager item 1, the spread already shown.
		assertEquals(1, pager().getCurrentItem());
	}
}
