/*
 * Shared helpers for the library tests built on AppTest. They write a reflowable test EPUB to
 * external storage, insert book rows straight into the downloadedbook table, start MainActivity,
 * and find and lay out the book list so that its rows exist as child views. Tests insert their
 * rows before calling library.
 */
package com.minodex.ektab.lib;

import android.content.ContentValues;
import android.os.Environment;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;

import com.minodex.ektab.AppTest;
import com.minodex.ektab.activity.MainActivity;
import com.minodex.ektab.database.DatabaseHelper;
import com.minodex.ektab.stubs.TestBooks;

import java.io.File;

import org.robolectric.Robolectric;

/** Helpers of the library tests: books on the device, the library screen. */
public abstract class LibTest extends AppTest {

	/** Writes a reflowable test EPUB to the external storage's Books folder. */
	static File epub(String name, String title, String author) throws Exception {
		return TestBooks.write(TestBooks.epub(title, author, "en"), new File(Environment.getExternalStorageDirectory(), "Books/" + name));
	}

	/** Records a sideloaded book row as the import code does (id, name, author, path, type). */
	void sideloaded(String id, String name, String author, String path, String type) {
		// extracted_path gets the same path as book_path, and the thumbnail and info columns are
		// empty strings.
		ContentValues v = new ContentValues();
		v.put("book_id", id);
		v.put("book_name", name);
		v.put("book_path", path);
		v.put("book_author", author);
		v.put("book_thumbnail_path", "");
		v.put("book_info", "");
		v.put("book_type", type);
		v.put("extracted_path", path);
		new DatabaseHelper(context).getWritableDatabase().insert("downloadedbook", null, v);
	}

	/** Starts the library screen. */
	MainActivity library() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return a;
	}

	/** The laid-out row view of a list position. */
	static View shown(ListView l, int position) {
		// A ListView makes its row views only during layout, so the list is measured and laid out
		// at 480 by 1600 px first. getChildAt counts from the first visible position, so position
		// 0 is child 0 at the top, and a row outside the visible ones gives null.
		l.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1600, MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 1600);
		return l.getChildAt(position - l.getFirstVisiblePosition());
	}

	static ListView list(MainActivity a) {
		return (ListView) a.findViewById(com.minodex.ektab.R.id.lvBookList);
	}
}
