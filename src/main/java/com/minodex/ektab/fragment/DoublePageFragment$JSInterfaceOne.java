package com.minodex.ektab.fragment;

import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.minodex.ektab.activity.FixedLayoutActivity;
import com.minodex.ektab.util.AppConfig;

import java.io.File;
import java.io.IOException;

/**
 * Bridge for the left view, exposed to its scripts as "interface". Its methods run on a WebView
 * background thread, so view changes are posted to the UI thread.
 */
public class DoublePageFragment$JSInterfaceOne {

		private int index;

		final DoublePageFragment fragment;

		public DoublePageFragment$JSInterfaceOne(DoublePageFragment fragment) {
			this.fragment = fragment;
		}

		@JavascriptInterface
		public void chapterCompleted() {

			if (isOverlayPlaying()) {
				fragment.activity.updateUi();
			}

			// updateUi runs on the bridge thread when audio is playing. Only the runnable is
			// posted to the UI thread.
			fragment.getActivity().runOnUiThread(new JsOneChapterCompletedRunnable(this));
		}

		@JavascriptInterface
		public void setHighLightDone() {
			Log.i("setHighLightDone", "setHighLightDone");
			Handler handler = new Handler();
			// Runs after 100 ms on the Handler of the calling thread's Looper.
			handler.postDelayed(new JsOneInvokeRunnable(this), 100);

		}

		@JavascriptInterface
		public void startAELVideoPlayer(String video) {
			if (!isWithinBookFolder(AppConfig.lastSyncedLabel, video)) {
				return;
			}
			VideoPlayerDialogFragment videoDialog = new VideoPlayerDialogFragment(fragment,
					AppConfig.lastSyncedLabel + video);
			videoDialog.show(fragment.getFragmentManager(), "");
		}

		/**
		 * Canonical paths collapse ".." and symlinks before the prefix test. The trailing
		 * separator stops a sibling such as /books/ab from matching /books/a. A null path or an
		 * IOException gives false, and a null base becomes "".
		 */
		private static boolean isWithinBookFolder(String base, String relative) {
			if (relative == null) {
				return false;
			}
			String root = base == null ? "" : base;
			try {
				String basePath = new File(root).getCanonicalPath();
				String targetPath = new File(root + relative).getCanonicalPath();
				String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
				return targetPath.startsWith(prefix);
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * Returns the bookIndex entry for the left page's chapter. It returns "" if there is no
		 * entry or if rightPageIndex is 0. A negative index is clamped to 0.
		 */
		@JavascriptInterface
		public String onready() {
			fragment.activity.lastMessage = "";
			index = fragment.leftPageIndex;
			if (index < 0) {
				index = 0;
			}
			if (AppConfig.bookIndex.containsKey(fragment.activity.getChapterId2(index)) && fragment.rightPageIndex != 0) {
				Log.i("onready",
						fragment.activity.getChapterId2(index) + "" + AppConfig.bookIndex.get(fragment.activity.getChapterId2(index)));
				fragment.activity.lastMessage = AppConfig.bookIndex.get(fragment.activity.getChapterId2(index));
			}

			Log.i("onready", "onready" + index);

			return fragment.activity.lastMessage;
		}

		@JavascriptInterface
		public void setPlayVisible(final boolean flag) {
			fragment.activity.setOverlayFlag(flag);
			fragment.getActivity().runOnUiThread(new JsOnePlayVisibilityRunnable(this, flag));
		}

		@JavascriptInterface
		public void changePlayState(final int flag) {
		fragment.getActivity().runOnUiThread(new JsOnePlayIconRunnable(this, flag));
		}

		@JavascriptInterface
		public void touchPlay(String s) {
			Log.i("touchPlay 2", s + "");
			if (FixedLayoutActivity.autoPlaying) {
				fragment.activity.playSelected(s, 0);
			}

		}

		@JavascriptInterface
		public boolean isOverlayPlaying() {
			if (fragment.activity.getMediaPlayer() != null) {
				return fragment.activity.getMediaPlayer().isPlaying();
			} else {
				return false;
			}
		}

		@JavascriptInterface
		public void mediaStartEnd(int start, int end) {
			// Stored as given, without the ×1000 that mediaPath applies.
			FixedLayoutActivity.startTimeMs = start;
			FixedLayoutActivity.endTimeMs = end;
		}

		@JavascriptInterface
		public void mediaPath(String audio, String start, String end, String id) {
			fragment.playSide = 0;
			// Times arrive in seconds and are truncated to whole milliseconds, so "1.25" gives
			// 1250. A non-numeric string makes parseFloat throw.
			FixedLayoutActivity.startTimeMs = (int) (Float.parseFloat(start) * 1000);
			FixedLayoutActivity.endTimeMs = (int) (Float.parseFloat(end) * 1000);
			Log.i("JS mediaPath", FixedLayoutActivity.startTimeMs + "()" + start + "_*" + AppConfig.lastSyncedLabel + audio);
			fragment.activity.stopPlayTimer();

			try {
				// Clears highlights on the right page, leaving only the side now playing marked.
				fragment.webViewPageTwo.loadUrl("javascript:(function(){removeAllHighlight();})()");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void mediaPath(String audio, String start, String end) {
			FixedLayoutActivity.startTimeMs = (int) (Float.parseFloat(start) * 1000);
			FixedLayoutActivity.endTimeMs = (int) (Float.parseFloat(end) * 1000);

			Log.i("JS mediaPath", FixedLayoutActivity.startTimeMs + "()" + start + "_*");

		}

		@JavascriptInterface
		public void mediaPathNoId(String audio, String start, String end) {
			FixedLayoutActivity.startTimeMs = (int) (Float.parseFloat(start) * 1000);
			FixedLayoutActivity.endTimeMs = (int) (Float.parseFloat(end) * 1000);

			Log.i("JS mediaPath", FixedLayoutActivity.startTimeMs + "()" + start + "_*" + AppConfig.lastSyncedLabel + audio);

		}

	}
