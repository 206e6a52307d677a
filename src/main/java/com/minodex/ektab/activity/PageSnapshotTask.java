/*
 * Renders spine pages one at a time into a hidden thumbnail WebView and saves each as a PNG named
 * by its page index under AppConfig.pngBasePath. onPreExecute picks the next index from the number
 * of files the folder already holds and loads that page. doInBackground waits for activity.loaded
 * or a closed reader, then three more seconds. onPostExecute draws the view, saves it, refreshes
 * the thumbnail adapter and starts a new task for the next index. The shared loaded and active
 * flags tie the UI thread to the background wait.
 */
package com.minodex.ektab.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;

class PageSnapshotTask extends AsyncTask<Void, Void, Void> {

	FixedLayoutActivity activity;

	private int pageIndex;

	PageSnapshotTask(FixedLayoutActivity activity) {
		this.activity = activity;
	}

	private void saveBitmap(File pageFile, Bitmap bitmap) {
		try {
			if (!pageFile.getParentFile().exists()) {
				pageFile.getParentFile().mkdir();
			}
			// An existing file is kept, and errors are only printed. A failed save leaves the file
			// count unchanged, so the next task picks the same index again.
			if (!pageFile.exists()) {
				FileOutputStream fileOutputStream = new FileOutputStream(pageFile);
				// PNG is lossless, so Android ignores the quality value 70.
				bitmap.compress(Bitmap.CompressFormat.PNG, 70, fileOutputStream);
				fileOutputStream.flush();
				fileOutputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Bitmap captureView() {

		// The bitmap takes the view's current size, which onPreExecute set to twice the thumbnail
		// size.
		Bitmap b = Bitmap.createBitmap(activity.thumbnailWebView.getWidth(), activity.thumbnailWebView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Drawable bgDrawable = activity.thumbnailWebView.getBackground();
		// Without a background, the canvas is filled white so empty areas of the page don't save
		// as transparent pixels.
		if (bgDrawable != null) {
			bgDrawable.draw(c);
		} else {
			c.drawColor(Color.WHITE);
		}
		activity.thumbnailWebView.draw(c);
		return b;
	}

	protected Void waitForPageLoad(Void... unused) {
		try {
			// waits, checking every 20 ms, until the thumbnail web view reports the page as loaded
			while (true) {
				// Also gives up once the reader has closed.
				if (activity.loaded || !activity.active) {
					break;
				}
				Thread.sleep(20);
			}
			Thread.sleep(3000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (null);
	}

	protected void saveAndContinue(Void unused) {
		super.onPostExecute(unused);
		// If the reader has closed, or onPreExecute found every page saved and cleared active,
		// nothing is captured and the chain of tasks stops.
		if (activity.active) {
			File imgFile = new File(AppConfig.pngBasePath + pageIndex + ".png");

			Bitmap webViewBitmap = captureView();
			saveBitmap(imgFile, webViewBitmap);
			activity.thumbnailAdapter.notifyDataSetChanged();
			// Each task saves one page and starts the next. With 10 spine pages and 9 files saved,
			// the next task picks index 9, the last one.
			if (pageIndex < AppConfig.spinePages.size()) {
				new PageSnapshotTask(activity).executeOnExecutor(THREAD_POOL_EXECUTOR);
			}
		}
	}

	@Override
	protected Void doInBackground(Void... unused) {
		return (waitForPageLoad(unused));
	}

	@Override
	protected void onPostExecute(Void unused) {
		saveAndContinue(unused);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Cleared before the load starts, so doInBackground waits for this page rather than seeing
		// the previous page's flag.
		activity.loaded = false;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.thumbnailWebView.getLayoutParams();
		layoutParams.height = 2 * activity.thumbHeight;
		layoutParams.width = 2 * activity.thumbWidth;
		activity.thumbnailWebView.setLayoutParams(layoutParams);

		try {

			File pngBaseDir = new File(AppConfig.pngBasePath);
			if (!pngBaseDir.exists()) {
				pngBaseDir.mkdirs();
			}

			// The file count is taken as the next page index, so pages are expected to be saved in
			// order. With 10 spine pages, 0 files gives index 0, 4 files gives 4, and 10 or more
			// clears active so the post step saves nothing.
			if (pngBaseDir.listFiles().length > 0) {
				if (pngBaseDir.listFiles().length >= (AppConfig.spinePages.size())) {
					activity.active = false;
				} else {
					pageIndex = pngBaseDir.listFiles().length;
				}
			} else {
				pageIndex = 0;
			}

		} catch (Exception e) {
			pageIndex = 0;

			e.printStackTrace();
		}

		// With a non-empty saved aelid, the page HTML is read through AelUtils.loadHtmlContent and
		// loaded with the OPF folder as base URL so relative links resolve there. Otherwise the
		// page file is loaded straight from its path.
		if (AelUtils.getSavedString(activity.getActivity(), "aelid", "").length() > 0) {
			activity.thumbnailWebView.loadDataWithBaseURL("file:///" + AppConfig.opfFolderPath, AelUtils.loadHtmlContent(activity.getActivity(),
					new File(AppConfig.opfFolderPath + AppConfig.spinePages.get(pageIndex).getPath())), "text/html", "UTF-8", null);
		} else {
			activity.thumbnailWebView.loadUrl("file:///" + AppConfig.opfFolderPath + File.separator + AppConfig.spinePages.get(pageIndex).getPath());
		}

	}
}
