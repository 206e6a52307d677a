package com.minodex.ektab.fragment;

import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.minodex.ektab.activity.FixedLayoutActivity;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

import java.io.File;
import java.io.IOException;

/**
 * Bridge for the right view, exposed to its scripts as "interface". Its methods run on a WebView
 * background thread, so view changes are posted to the UI thread.
 */
public class DoublePageFragment$JSInterfaceTwo {
		private int index;

		final DoublePageFragment fragment;

		public DoublePageFragment$JSInterfaceTwo(DoublePageFragment fragment) {
			this.fragment = fragment;
		}

		@JavascriptInterface
		public void LogCord(int x, int y) {
			Log.i("xcord", x + "*_*" + y + "*_*" + fragment.webViewPageOne.getWidth());
		}

		@JavascriptInterface
		public void chapterCompleted() {

			// updateUi runs on the bridge thread when audio is playing. Only the runnable is
			// posted to the UI thread.
			if (isOverlayPlaying()) {
				Log.i("chapterCompleted JSInterfaceTwo", "chapterCompleted" + isOverlayPlaying());
				fragment.activity.updateUi();
			}

			fragment.getActivity().runOnUiThread(new JsTwoChapterCompletedRunnable(this));
		}

		@JavascriptInterface
		public void setHighLightDone() {
			Log.i("setHighLightDone", "setHighLightDone");

			Handler handler = new Handler();
			handler.postDelayed(new JsTwoInvokeRunnable(this), 100);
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
		 * Returns the bookIndex entry for the right page's chapter, or "" if there is none. Unlike
		 * the left bridge, it also answers when rightPageIndex is 0. A negative index is clamped
		 * to 0.
		 */
		@JavascriptInterface
		public String onready() {
			fragment.activity.lastMessage = "";
			index = fragment.rightPageIndex;
			if (index < 0)
				index = 0;
			if (AppConfig.bookIndex.containsKey(fragment.activity.getChapterId2(index))) {
				Log.i("onready",
						fragment.activity.getChapterId2(index) + "" + AppConfig.bookIndex.get(fragment.activity.getChapterId2(index)));
				fragment.activity.lastMessage = AppConfig.bookIndex.get(fragment.activity.getChapterId2(index));
			}
			Log.i("onready", "onready" + index);
			return fragment.activity.lastMessage;
		}

		@JavascriptInterface
		public void setPlayVisible(final boolean flag) {

			Log.i("play visible", flag + "");

			fragment.activity.setOverlayFlag(flag);

			fragment.getActivity().runOnUiThread(new JsTwoPlayVisibilityRunnable(this, flag));
		}

		@JavascriptInterface
		public void changePlayState(final int flag) {
			fragment.getActivity().runOnUiThread(new JsTwoPlayIconRunnable(this, flag));
		}

		@JavascriptInterface
		public void touchPlay(String s) {
			Log.i("touchPlay 1", s + "");
			if (FixedLayoutActivity.autoPlaying) {
				// Passes side 1, so the activity knows the touch came from the right view.
				fragment.activity.playSelected(s, 1);
			}

		}

		@JavascriptInterface
		public void mediaStartEnd(int start, int end) {
			// Stored as given, without the ×1000 that mediaPath applies.
			FixedLayoutActivity.startTimeMs = start;
			FixedLayoutActivity.endTimeMs = end;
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
		public void mediaPath(String audio, String start, String end, String id) {

			fragment.playSide = 1;
			// Times arrive in seconds and are truncated to whole milliseconds, so "0.5" gives 500.
			// A non-numeric string makes parseFloat throw.
			FixedLayoutActivity.startTimeMs = (int) (Float.parseFloat(start) * 1000);
			FixedLayoutActivity.endTimeMs = (int) (Float.parseFloat(end) * 1000);
			Log.i("JS mediaPath", FixedLayoutActivity.startTimeMs + "()" + start + "_*" + AppConfig.lastSyncedLabel + audio);
			fragment.activity.stopPlayTimer();
			try {
				AelUtils.logInfo("ENtered...");
				// Clears highlights on the left page, leaving only the side now playing marked.
				fragment.webViewPageOne.loadUrl("javascript:(function(){removeAllHighlight();})()");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void mediaPath(String audio, String start, String end) {
			// Unlike the four-argument form, this neither changes playSide nor stops the play
			// timer.
			FixedLayoutActivity.startTimeMs = (int) (Float.parseFloat(start) * 1000);
			FixedLayoutActivity.endTimeMs = (int) (Float.parseFloat(end) * 1000);

			Log.i("JS mediaPath", FixedLayoutActivity.startTimeMs + "()" + start + "_*" + AppConfig.lastSyncedLabel + audio);

		}

		@JavascriptInterface
		public void mediaPathNoId(String audio, String start, String end) {
			FixedLayoutActivity.startTimeMs = (int) (Float.parseFloat(start) * 1000);
			FixedLayoutActivity.endTimeMs = (int) (Float.parseFloat(end) * 1000);

			Log.i("JS mediaPath", FixedLayoutActivity.startTimeMs + "()" + start + "_*" + AppConfig.lastSyncedLabel + audio);

		}

	}
