package com.minodex.ektab.activity;

import android.app.AlertDialog;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.minodex.ektab.R;
import com.minodex.ektab.util.AelUtils;

import java.util.HashMap;

/**
 * Bridge for the reader page's JavaScript. Calls arrive on a WebView thread, not the UI thread, so
 * view work is posted with runOnUiThread.
 */
final class EpubReaderActivity$JSInterface
{
	final EpubReaderActivity activity;

	@JavascriptInterface
	public void LogCord(int xCord, int yCord) {
		Log.i("xcord", (new StringBuilder(
				String.valueOf(xCord))).append("*_*")
				.append(yCord).append("*_*")
				.append(activity.wvERRenderView.getWidth())
				.toString());
		// The runnable is posted only when x reaches or passes the render view's width.
		if (xCord >= activity.wvERRenderView.getWidth() )
			activity.runOnUiThread(new RightToLeftRunnable(this));
	}

	@JavascriptInterface
	public void changePlayState(int state) {
		activity.runOnUiThread(new PlayButtonStateRunnable(this, state));
	}

	@JavascriptInterface
	public void chapterCompleted() {
		activity.runOnUiThread(new ChapterCompletedTask(this));
	}

	@JavascriptInterface
	public void echoText(String result) {
		// A one-character result is treated as no match. Search progress is hidden in either case.
		if (result.length() == 1) {
			new AlertDialog.Builder(activity.getThis())
					.setTitle("Message")
					.setMessage(
							"No text found")
					.setPositiveButton(
							activity.getResources()
									.getString(R.string.ok),
									null).show();
		}
		EpubReaderActivity.showSearchProgress(false);
	}

	@JavascriptInterface
	public boolean isOverlayPlaying() {
		if (activity.overlaymp != null) {
			return activity.overlaymp.isPlaying();
		} else {
			return false;
		}
	}

	@JavascriptInterface
	public void logRect(int left, int top, int right, int bottom) {
		activity.htmltop = top;
	}

	@JavascriptInterface
	public void mediaPath(String mediapathFile, String startimef, String endimef) {
		// Times arrive as seconds in strings and are stored in milliseconds, so "1.5" becomes
		// 1500. Non-numeric text throws NumberFormatException.
		EpubReaderActivity.startmp = (int)(Float.parseFloat(startimef)*1000);
		EpubReaderActivity.endmp = (int)(Float.parseFloat(endimef)*1000);
		Log.i("JS mediaPath", (new StringBuilder(
				String.valueOf(startimef)))
				.append("_*")
					.append(activity.chapterpath).append("/")
					.append(mediapathFile)
					.toString());
		activity.overlayPlayer(
			(new StringBuilder(
				String.valueOf(activity.chapterpath)))
					.append("/").append(mediapathFile)
					.toString(), EpubReaderActivity.startmp);
	}

	@JavascriptInterface
	public void mediaStartEnd(int startmi, int endmi) {
		EpubReaderActivity.startmp = startmi;
		EpubReaderActivity.endmp = endmi;
	}

	@JavascriptInterface
	public String onready() {
		// Reset first so that a chapter without a bookIndex entry returns "" rather than the
		// previous chapter's path.
		activity.mediaOverPath = "";
		if(com.minodex.ektab.util.AppConfig.bookIndex.containsKey(EpubReaderActivity.chapterIDs[activity.index])){
			Log.i("onready",
					(new StringBuilder( String.valueOf(EpubReaderActivity.chapterIDs[activity.index])))
					.append((String)com.minodex.ektab.util.AppConfig.bookIndex.get(EpubReaderActivity.chapterIDs[activity.index])).toString());
			activity.mediaOverPath = (String)com.minodex.ektab.util.AppConfig.bookIndex.get(EpubReaderActivity.chapterIDs[activity.index]);
		}
	
		Log.i("onready", "onready");
		return activity.mediaOverPath;
	}

	@JavascriptInterface
	public void setPageCount(int totalcount, int currpage, int startId,
			int renderhtml) {
		// Order matters here. A pending page-back jumps to the last page, and then the index is
		// clamped to the new page count.
		activity.loaded = true;
		EpubReaderActivity.nowat = currpage;
		activity.pageCount = totalcount;
		activity.handler.sendEmptyMessage(1);
		if (activity.pageBack) {
			activity.pageBack = false;
			EpubReaderActivity.currentPageIndex = activity.pageCount;
		}
		if (activity.pageCount < EpubReaderActivity.currentPageIndex)
			EpubReaderActivity.currentPageIndex = activity.pageCount;
		int startat = 0;
		if (activity.config) {
			activity.config = false;
			if (com.minodex.ektab.util.AppConfig.totalBooks > 0) {
				startat = (int) Math
						.ceil((EpubReaderActivity.currentPage_Index * activity.pageCount)
								/ com.minodex.ektab.util.AppConfig.totalBooks);
			}
			if (startat > 1) {
				EpubReaderActivity.currentPageIndex = startat;
			}
			// ChapterPageCount is filled chapter by chapter by the background pass, so this
			// chapter may not have an entry yet.
			if (activity.index < EpubReaderActivity.ChapterPageCount.size()) {
				HashMap mapp = (HashMap) EpubReaderActivity.ChapterPageCount.get(activity.index);
				int start = (Integer) mapp.get("from");
				int end = (Integer) mapp.get("end");

				// For a chapter with one page, or when at its last page, the book page is the
				// chapter's end. Otherwise it is offset from the start: from 11 with startat 3
				// gives 13.
				if (start == end || activity.pageCount == EpubReaderActivity.currentPageIndex) {
					activity.currentBookPage = end;
				} else {
					if (start < end && activity.pageCount > (end - start)) {
						activity.currentBookPage = start + startat - 1;
					}
				}
			}
		}
		if (activity.storedHL.size() > 0) {
			activity.runOnUiThread(new RestoreHighlightsRunnable (this));
		}
		if (activity.strAnchor != null) {
			activity.runOnUiThread(new AnchorRectRunnable (this));
		} else {
			activity.handler.sendEmptyMessage(0);
		}
		// The old position is scaled into the new chapter length. For example, page 5 of 10 with
		// 20 pages now gives 10. The result is clamped to at least 1 and stored as "addnotepage".
		if (activity.isDifferentChapter) {
			EpubReaderActivity.currentPageIndex = (int) Math.ceil(activity.beanPageNumber * activity.pageCount
					/ activity.beanTotalPageCount);

			if (EpubReaderActivity.currentPageIndex < 1)
				EpubReaderActivity.currentPageIndex = 1;
			AelUtils.setIntPref(activity.getThis(), "addnotepage", EpubReaderActivity.currentPageIndex);
			activity.runOnUiThread(new ResetPageStateRunnable(this));
		}
	}

	@JavascriptInterface
	public void setPlayVisible(boolean ans) {
		Log.i("play visible", (new StringBuilder()).append(ans).toString());
		activity.hasAudio = ans;
		activity.runOnUiThread(new PlayVisibilityRunnable (this, ans));
	}

	@JavascriptInterface
	public void setxy(int x) {
		  boolean neg = false;
		  // A negative htmltop is flipped in place on the activity, and the sign is remembered in
		  // neg.
		  if (activity.htmltop < 0) {
			  neg = true;
			  activity.htmltop *= -1;
		  }
		  int cpage = 0;
		  // The page height is the view height minus 30. With a height of 830 and htmltop of 1700,
		  // cpage is ceil(1700 / 800) = 3. When htmltop was negative, the remainder of 100 drops
		  // cpage to 2.
		  if ((activity.wvERRenderView.getHeight() - 30) < activity.htmltop) {
			  cpage = (int) Math
					  .ceil(activity.htmltop
	                                  / ((double)(activity.wvERRenderView.getHeight() - 30)));
		  }

		  if (activity.htmltop % (activity.wvERRenderView.getHeight() - 30)
				  > 0 && neg) {
			  cpage -= 1;
		  }

		  // Column index: with width 600, gap 40 and x 1280, this gives 2. Vertical pages are then
		  // subtracted, or 1 is added to make the index 1-based when cpage is 0.
		  EpubReaderActivity.currentPageIndex = x
				  / (activity.wvERRenderView.getWidth() + EpubReaderActivity.columnGap);

			  if (cpage > 0) {
				  EpubReaderActivity.currentPageIndex = EpubReaderActivity.currentPageIndex - cpage;
			} else if (cpage == 0) {
				EpubReaderActivity.currentPageIndex = EpubReaderActivity.currentPageIndex + 1;
			}
			if (EpubReaderActivity.currentPageIndex <= 0)
				EpubReaderActivity.currentPageIndex = 1;
	
			activity.handler.sendEmptyMessage(0);
	}

	EpubReaderActivity$JSInterface(EpubReaderActivity activity) {
		this.activity = activity;
	}



}
