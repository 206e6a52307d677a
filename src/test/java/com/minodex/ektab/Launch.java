/*
 * Runs the app by hand rather than checking it: it reads the book and click system properties,
 * starts SplashActivity with a launcher or VIEW intent, then clicks each listed id on the current
 * screen and follows any activity the click starts. show draws the screen for a while so
 * animations end, prints the visible view tree through print, and saves a numbered PNG. The shot
 * counter is shared by every show call, so screens are numbered in the order they were reached
 * across restarts and clicks.
 */
package com.minodex.ektab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import com.minodex.ektab.stubs.TestBooks;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start command (not part of the test suite: its name doesn't end in Test):
 * {@code mvn -q test -Dtest=Launch [-Dbook=/path/book.epub] [-Dclick=id1,id2,...]}.
 * Starts the stand-in servers, starts SplashActivity as Android's launcher would (or with a VIEW
 * intent for the book, as another app would send it; a path that doesn't exist gets a sample book of
 * {@link TestBooks} first), lets its 3 s pass, then prints each screen it
 * reaches (visible views with id names and texts) and saves it as target/screens/NN-Activity.png;
 * each id of -Dclick is clicked in turn on the current screen ("launcher" starts the app again from the launcher).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch extends AppTest {
	/**
	 * Pre-incremented before each screen is named, so the first screen is 01.
	 */
	private int shot;

	@Test
	public void launch() throws Exception {
		String book = System.getProperty("book", "");
		// An existing file is used as it is; for a missing path, a name ending in .pdf gets a PDF
		// sample and any other name gets an EPUB.
		if (!book.isEmpty() && !new File(book).exists()) {
			// no such file: a sample book of the stand-in's test books is written there first
			TestBooks.write(book.endsWith(".pdf") ? TestBooks.pdf("Sample") : TestBooks.epub(), new File(book));
		}
		Activity current = start(book.isEmpty() ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				: new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(book))));
		// When the property is unset, split returns one empty string, which the empty check below
		// skips.
		for (String id : System.getProperty("click", "").split(",")) {
			if (id.trim().isEmpty()) {
				continue;
			}
			if (id.trim().equals("launcher")) { // the user starts the app again from the launcher
				current = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
				continue;
			}
			View target = view(current, id.trim());
			// A missing id is reported and skipped rather than ending the run.
			System.out.println("== click " + id + (target == null ? ": no such view on this screen" : ""));
			if (target == null) {
				continue;
			}
			target.performClick();
			settle();
			// When the click started no activity, the same screen is shown again after the click.
			Activity next = follow(current);
			if (next != null) {
				current = next;
				settle();
			}
			show(current);
		}
	}

	private Activity start(Intent intent) throws Exception {
		intent.setClass(context, com.minodex.ektab.activity.SplashActivity.class);
		Activity splash = org.robolectric.Robolectric.buildActivity(com.minodex.ektab.activity.SplashActivity.class, intent)
				.setup().get();
		show(splash);
		idleFor(3500);
		// Up to 100 settle rounds, about 100 s, wait for the splash to start something; peek
		// leaves the intent in place for follow to take.
		for (int i = 0; i < 100 && org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity() == null; i++) {
			settle(); // a sent book is imported in the background first
		}
		Activity current = follow(splash);
		if (current == null) {
			current = splash;
		}
		// Two more settles give the new screen about 2 s for its background loads before it is
		// shown.
		settle();
		settle();
		show(current);
		return current;
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Each size is at least 1 px, because createBitmap rejects a zero width or height, which a
		// window that has not been laid out yet reports.
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// 30 frames of 16 ms move the looper clock about 480 ms.
		for (int frame = 0; frame < 30; frame++) {
			// frames drawn as a screen would, so that drawer and scroll animations run to their end
			root.draw(new Canvas(bitmap));
			idleFor(16);
		}
		System.out.println("== screen " + (++shot) + ": " + activity.getClass().getName());
		print(activity, root, "  ");
		File dir = new File("target/screens");
		dir.mkdirs();
		// Locale.ROOT keeps the digits ASCII in any default locale; for example, screen 3 of
		// Store_MainView is saved as 03-Store_MainView.png.
		File png = new File(dir, String.format(java.util.Locale.ROOT, "%02d-%s.png", shot, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + png.getAbsolutePath());
	}

	private void print(Activity activity, View view, String indent) {
		// A view that is invisible or gone is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		// Views without a positive id are printed without a name; an id that has no resource entry
		// throws, and is printed without a name too.
		if (view.getId() > 0) {
			try {
				id = " #" + activity.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException e) {
				id = "";
			}
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Views with neither an id nor a text are not printed, but their children still are, one
		// level deeper.
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + id + text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(activity, group.getChildAt(i), indent + "  ");
			}
		}
	}
}
