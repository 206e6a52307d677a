/*
 * Starts the app from the launcher and checks that the splash leads to Store_MainView, whose
 * category list fills with the three categories from the local server.
 */
package com.minodex.ektab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.minodex.ektab.store.Store_MainView;

import org.junit.Test;

/** The app's start: splash for 3 s, then the store home with the server's categories. */
public class StartTest extends AppTest {
	@Test
	public void splashOpensStoreWithServedCategories() {
		Activity store = startApp();
		assertTrue(store instanceof Store_MainView);
		ListView categories = (ListView) view(store, "catlist");
		// The categories arrive in the background, so the list is polled until its adapter exists
		// and holds three rows; then the first category_name view must show the expected title.
		waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 3);
		waitUntil(() -> "روايات".equals(((TextView) view(store, "category_name")).getText().toString()));
		assertEquals(3, categories.getAdapter().getCount());
	}
}
