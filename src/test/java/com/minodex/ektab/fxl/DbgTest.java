package com.minodex.ektab.fxl;

import android.view.View;
import org.junit.Test;

public class DbgTest extends FxlTest {
	@Test
	public void dbg() {
		for (String id : new String[] {"webViewThumbnail", "customeViewPager", "rvThumbnailViewContainer", "hlvThumbnailView"}) {
			View v = view(reader, id);
			System.out.println("DBG " + id + " " + v.getWidth() + "x" + v.getHeight() + " lp=" + v.getLayoutParams().width + "x" + v.getLayoutParams().height + " vis=" + v.getVisibility() + " root=" + v.getRootView().getWidth());
		}
		idleFor(100);
		View v = view(reader, "webViewThumbnail");
		System.out.println("DBG after " + v.getWidth() + "x" + v.getHeight() + " req=" + v.isLayoutRequested());
		View z = spread(0).getView().findViewById(com.minodex.ektab.R.id.zoomContainer);
		System.out.println("DBG zoom " + z.getWidth() + "x" + z.getHeight() + " " + z.getClass());
	}
}
