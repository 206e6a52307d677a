/*
 * Lays out one two-page spread of a fixed-layout book. onCreateView runs initViews, setListeners
 * and then loadPages in that order, because the later steps use the views the first one finds.
 * loadPages picks spine entries for the pages from pageIndex and the saved "bookLang" value, and
 * records them in leftPageIndex and rightPageIndex. The two JavaScript bridges read those fields
 * back when a page asks for its media-overlay path. The bridges also write playback times into
 * static fields of FixedLayoutActivity and set playSide, which playReadAloud reads to choose the
 * web view that runs PlayAudio.
 */
package com.minodex.ektab.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.FixedLayoutActivity;
import com.minodex.ektab.customviews.CustomWebView;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

import java.io.File;
import java.io.IOException;

import pl.polidea.view.ZoomView;

/**
 * Shows two book pages side by side, each in its own CustomWebView with an ImageView of the same
 * size. Which entries of AppConfig.spinePages fill the left and right views depends on the
 * saved book language.
 */
public class DoublePageFragment extends Fragment {

	/**
	 * Made visible by ShowAnimationListener when the fade-in starts, and set to GONE by
	 * HideAnimationListener when the fade-out ends.
	 */
	RelativeLayout menuLayout;

	/**
	 * Set from getActivity() in initViews, so it stays null until onCreateView has run; both
	 * bridges reach the activity through this field.
	 */
	FixedLayoutActivity activity;

	/**
	 * Parent of both pages; initViews scales it by 1.8 when the orientation value is 0.
	 */
	private LinearLayout container;

	private ZoomView zoomView;

	private ImageView pageOneImage;

	private ImageView pageTwoImage;

	CustomWebView webViewPageOne;
	CustomWebView webViewPageTwo;

	/**
	 * Spread number set through setPageIndex and read only by loadPages; set it before the view is
	 * created, because onCreateView calls loadPages at once.
	 */
	private int pageIndex;

	/**
	 * Spine-list index last loaded into the left view, read by JSInterfaceOne.onready. Branches of
	 * loadPages that don't assign it leave the earlier value, which is 0 until the first
	 * assignment.
	 */
	int leftPageIndex;

	/**
	 * Spine-list index last loaded into the right view, read by JSInterfaceTwo.onready and by the
	 * rightPageIndex != 0 test in JSInterfaceOne.onready.
	 */
	int rightPageIndex;

	/** Fade animations for showing and hiding the menu layout */
	private Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
	private Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);

	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must stay.
	 */
	public DoublePageFragment() {
	}

	/**
	 * Finds every view and sets up both web views at the activity's page size; setListeners and
	 * loadPages dereference these fields, so this must run first.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initViews(View v) {
		activity = (FixedLayoutActivity) getActivity();

		menuLayout = (RelativeLayout) v.findViewById(R.id.rvFixedlayoutMenu);
		container = (LinearLayout) v.findViewById(R.id.container);

		// For any orientation value other than 0 the container keeps its normal scale of 1.
		if (AelUtils.getOrientation(activity) == 0) {
			container.setScaleX(1.8f);
			container.setScaleY(1.8f);
		}

		zoomView = (ZoomView) v.findViewById(R.id.zoomContainer);

		pageOneImage = (ImageView) v.findViewById(R.id.ivPageOne);
		pageTwoImage = (ImageView) v.findViewById(R.id.ivPageTwo);

		webViewPageOne = (CustomWebView) v.findViewById(R.id.webViewPageOne);
		webViewPageOne.getSettings().setUseWideViewPort(true);
		webViewPageOne.setWebChromeClient(new WebChromeClient());
		webViewPageOne.getSettings().setLoadWithOverviewMode(true);
		webViewPageOne.setHorizontalScrollBarEnabled(false);
		webViewPageOne.setVerticalScrollBarEnabled(false);
		// The setSupportZoom(true) call further down runs later and overrides this false.
		webViewPageOne.getSettings().setSupportZoom(false);
		webViewPageOne.getSettings().setAllowFileAccess(true);
		// With a wide viewport and overview mode, the page is laid out at its own width and then
		// shrunk to fit the view.
		webViewPageOne.setInitialScale(1);
		webViewPageOne.getSettings().setJavaScriptEnabled(true);
		// Each view gets its own bridge object under the same name "interface", so a call from
		// page script reaches the bridge of the side that page is on.
		webViewPageOne.addJavascriptInterface(new JSInterfaceOne(this), "interface");
		webViewPageOne.getSettings().setBuiltInZoomControls(true);
		webViewPageOne.getSettings().setSupportZoom(true);
		webViewPageOne.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

		// Set up like the left view except that it gets no setDefaultZoom call and zoom support is
		// only ever set to true.
		webViewPageTwo = (CustomWebView) v.findViewById(R.id.webViewPageTwo);
		webViewPageTwo.setWebChromeClient(new WebChromeClient());
		webViewPageTwo.getSettings().setUseWideViewPort(true);
		webViewPageTwo.getSettings().setLoadWithOverviewMode(true);
		webViewPageTwo.setHorizontalScrollBarEnabled(false);
		webViewPageTwo.setVerticalScrollBarEnabled(false);
		webViewPageTwo.setInitialScale(1);
		webViewPageTwo.getSettings().setSupportZoom(true);
		webViewPageTwo.getSettings().setAllowFileAccess(true);
		webViewPageTwo.getSettings().setJavaScriptEnabled(true);
		webViewPageTwo.addJavascriptInterface(new JSInterfaceTwo(this), "interface");
		webViewPageTwo.getSettings().setBuiltInZoomControls(true);

		webViewPageOne.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webViewPageTwo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// One LayoutParams object, cast on the assumption that the parent is a LinearLayout, is
		// shared by all four views, so the web views and images all get the activity's page width
		// and height.
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) webViewPageOne
				.getLayoutParams();
		params.width = activity.getPageWidth();
		params.height = activity.getPageHeight();

		webViewPageOne.setLayoutParams(params);
		webViewPageTwo.setLayoutParams(params);

		webViewPageOne.invalidate();
		webViewPageTwo.invalidate();

		pageOneImage.setLayoutParams(params);
		pageTwoImage.setLayoutParams(params);

		pageOneImage.invalidate();
		pageTwoImage.invalidate();
	}

	/**
	 * Turns AppConfig.hasMediaOverlay on when the chapter at this list index has an entry in
	 * AppConfig.mediaOverlayPaths. Nothing here ever turns it off.
	 */
	private void checkMediaOverlay(int key) {
		// The list index is mapped through chapterSlot before the chapter-id lookup, because the
		// order of chapter ids depends on the book language.
		if (AppConfig.mediaOverlayPaths.containsKey(activity.getChapterId(chapterSlot(key)))) {
			AppConfig.hasMediaOverlay = true;
		}
	}

	/**
	 * The chapter id slot of a page index. Books other than "en" keep their chapter ids reversed and
	 * shifted by one (FixedLayoutActivity.initChapterList()), so page i is in slot count - i.
	 */
	int chapterSlot(int pageIndex) {
		// Only a saved value equal to "en", ignoring case, keeps the index as it is. Example: with
		// 10 spine entries, index 3 of a book in another language maps to slot 7.
		if (AelUtils.getSavedString(activity, "bookLang", "en").equalsIgnoreCase("en")) {
			return pageIndex;
		}
		// Index 0 maps to slot size(), which fits the shift by one described above.
		return AppConfig.spinePages.size() - pageIndex;
	}

	private void setListeners() {
		fadeInAnimation.setAnimationListener(new ShowAnimationListener());
		fadeOutAnimation.setAnimationListener(new HideAnimationListener());

		// The two views get different WebViewClient classes, so navigation from the left and the
		// right page is handled by different code.
		webViewPageOne.setWebViewClient(new PageUrlWebViewClient(this));
		webViewPageTwo.setWebViewClient(new LinkWebViewClient(this));

	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/**
	 * GONE takes both images out of the layout, and the web views stay on screen.
	 */
	public void hidePageImages() {
		pageOneImage.setVisibility(View.GONE);
		pageTwoImage.setVisibility(View.GONE);
	}

	/**
	 * zoomView is set only in initViews, so this works only after onCreateView.
	 */
	public float getZoom() {
		return zoomView.getZoom();
	}

	/**
	 * Fills both views for the current spread. Page files are read from AppConfig.opfFolderPath
	 * plus each entry's path. A view with no page gets an empty body that loads only the two asset
	 * scripts.
	 */
	public void loadPages() {

		// Entry paths are added straight onto this folder path with no separator in between.
		String path = AppConfig.opfFolderPath;
		String lang = AelUtils.getSavedString(getActivity(), "bookLang", "en");

		// Any saved value that contains "en" takes this branch, while chapterSlot tests for an
		// exact match.
		if (lang.contains("en")) {

			// Spread 0 shows only spine entry 0, on the right, and the left view gets the blank
			// page.
			if (getPageIndex() == 0) {

				rightPageIndex = 0;
				checkMediaOverlay(rightPageIndex);
				webViewPageTwo.loadDataWithBaseURL("file://" + path,
						AelUtils.loadHtmlContent(getActivity(),
								new File(path
										+ AppConfig.spinePages.get(rightPageIndex).getPath())),
						"text/html", "UTF-8", null);
				// Both orientation branches load the same blank page, so orientation changes
				// nothing here.
				if (AelUtils.getOrientation(getActivity()) == 0) {
					webViewPageOne.loadDataWithBaseURL("file://" + path,
							"<html><head> <script src='file:///android_asset/jquery-2.1.0.min.js'></script> <script src='file:///android_asset/fixlayael.js'></script></head><body></body></html>",
							"text/html", "UTF-8", null);
				} else {
					webViewPageOne.loadDataWithBaseURL("file://" + path,
							"<html><head> <script src='file:///android_asset/jquery-2.1.0.min.js'></script> <script src='file:///android_asset/fixlayael.js'></script></head><body></body></html>",
							"text/html", "UTF-8", null);
				}

				pageTwoImage.setImageBitmap(AelUtils.loadPng(0));
			} else {
				// For spread n ≥ 1 the left page is entry 2n−1 and the right page is entry 2n.
				// Example: spread 3 shows entries 5 and 6.
				if (AppConfig.spinePages.size() >= ((getPageIndex() * 2) - 1)) {
					leftPageIndex = (getPageIndex() * 2) - 1;
					checkMediaOverlay(leftPageIndex);
					pageOneImage.setImageBitmap(AelUtils.loadPng(leftPageIndex));
					webViewPageOne.loadDataWithBaseURL("file://" + path,
							AelUtils.loadHtmlContent(getActivity(),
									new File(path
											+ AppConfig.spinePages.get(leftPageIndex)
													.getPath())), "text/html", "UTF-8", null);
				} else {
					webViewPageTwo.loadDataWithBaseURL("file://" + path,
							"<html><head> <script src='file:///android_asset/jquery-2.1.0.min.js'></script> <script src='file:///android_asset/fixlayael.js'></script></head><body></body></html>",
							"text/html", "UTF-8", null);
				}

				// The guard lets index 2n equal size(); get then throws IndexOutOfBoundsException,
				// and the catch loads the blank page. Example: with 6 entries, spread 3 asks for
				// entry 6 and gets a blank right page.
				if (AppConfig.spinePages.size() >= getPageIndex() * 2) {
					try {

						rightPageIndex = getPageIndex() * 2;
						checkMediaOverlay(rightPageIndex);

						pageTwoImage.setImageBitmap(AelUtils.loadPng(rightPageIndex));
						webViewPageTwo.loadDataWithBaseURL("file://" + path,
								AelUtils.loadHtmlContent(getActivity(),
										new File(path
												+ AppConfig.spinePages.get(rightPageIndex).getPath())),
								"text/html", "UTF-8", null);
					} catch (Exception e) {
						webViewPageTwo.loadDataWithBaseURL("file://" + path,
								"<html><head> <script src='file:///android_asset/jquery-2.1.0.min.js'></script> <script src='file:///android_asset/fixlayael.js'></script></head><body></body></html>",
								"text/html", "UTF-8", null);
					}
				} else {
					webViewPageTwo.loadDataWithBaseURL("file://" + path,
							"<html><head> <script src='file:///android_asset/jquery-2.1.0.min.js'></script> <script src='file:///android_asset/fixlayael.js'></script></head><body></body></html>",
							"text/html", "UTF-8", null);
				}
			}
		} else {
			// Pages of books in other languages are counted from the end of the list
			int availablePages = AppConfig.spinePages.size();
			// With an even count, the last spread is size()/2 and holds entry 0 alone on the left.
			// Example with 8 entries: spread 0 gives right 7, left 8 (get throws, so the left view
			// is blank); spread 1 gives 5 and 6; spread 4 gives entry 0.
			if (availablePages % 2 == 0) {

				if (getPageIndex() == availablePages / 2) {
					leftPageIndex = 0;
					checkMediaOverlay(leftPageIndex);
					File base = new File(path
							+ AppConfig.spinePages.get(leftPageIndex).getPath());
					pageOneImage.setImageBitmap(AelUtils.loadPng(leftPageIndex));
					// Here the base URL is the page file's own folder, not the book root used in
					// the English branch.
					webViewPageOne.loadDataWithBaseURL(
							"file://" + base.getParent() + File.separator,
							AelUtils.loadHtmlContent(getActivity(), base), "text/html", "UTF-8", null);
					// For orientation 0 the right view is set to GONE, and nothing in this
					// fragment makes it visible again; for other values it gets the blank page.
					if (AelUtils.getOrientation(getActivity()) == 0) {
						webViewPageTwo.setVisibility(View.GONE);
					} else {
						pageOneImage.setImageBitmap(AelUtils.loadPng(leftPageIndex));
						webViewPageTwo.loadDataWithBaseURL("file://" + base.getParent() + File.separator,
								"<html><head> <script src='file:///android_asset/jquery-2.1.0.min.js'></script> <script src='file:///android_asset/fixlayael.js'></script></head><body></body></html>",
								"text/html", "UTF-8", null);
					}
				} else {
					if (AppConfig.spinePages.size() >= ((getPageIndex() * 2) - 1)) {
						// Example: with 8 entries and spread 2, the right page is 8 − 4 − 1 = 3.
						rightPageIndex = availablePages - (getPageIndex() * 2) - 1;
						checkMediaOverlay(rightPageIndex);
						File base = new File(path
								+ AppConfig.spinePages.get(rightPageIndex).getPath());
						pageTwoImage.setImageBitmap(AelUtils.loadPng(rightPageIndex));
						webViewPageTwo.loadDataWithBaseURL("file://" + base.getParent() + File.separator,
								AelUtils.loadHtmlContent(getActivity(), base), "text/html", "UTF-8", null);
					} else {
						webViewPageTwo.loadDataWithBaseURL("file://" + path,
								"<html><head> <script src='file:///android_asset/jquery-2.1.0.min.js'></script> <script src='file:///android_asset/fixlayael.js'></script></head><body></body></html>",
								"text/html", "UTF-8", null);
					}

					if (AppConfig.spinePages.size() >= getPageIndex() * 2) {
						try {
							// For spread 0 this is size() itself, one past the last index, so get
							// throws and the catch loads a blank left page.
							leftPageIndex = availablePages - (getPageIndex() * 2);
							checkMediaOverlay(leftPageIndex);
							File base = new File(path
									+ AppConfig.spinePages.get(leftPageIndex).getPath());
							pageOneImage.setImageBitmap(AelUtils.loadPng(leftPageIndex));
							webViewPageOne.loadDataWithBaseURL("file://" + base.getParent() + File.separator,
									AelUtils.loadHtmlContent(getActivity(), base), "text/html", "UTF-8", null);
						} catch (Exception e) {
							webViewPageOne.loadDataWithBaseURL("file://" + path,
									"<html><head> <script src='file:///android_asset/jquery-2.1.0.min.js'></script> <script src='file:///android_asset/fixlayael.js'></script></head><body></body></html>",
									"text/html", "UTF-8", null);
						}
					} else {
						webViewPageOne.loadDataWithBaseURL("file://" + path,
								"<html><head> <script src='file:///android_asset/jquery-2.1.0.min.js'></script> <script src='file:///android_asset/fixlayael.js'></script></head><body></body></html>",
								"text/html", "UTF-8", null);
					}
				}
			} else {

				// With an odd count the last spread is size()/2, rounded down by integer division.
				// Example: with 7 entries it is spread 3, which holds entry 0 alone on the left.
				if (getPageIndex() == AppConfig.spinePages.size() / 2) {

					leftPageIndex = 0;
					checkMediaOverlay(leftPageIndex);

					File base = new File(AppConfig.opfFolderPath
							+ AppConfig.spinePages.get(leftPageIndex).getPath());
					pageOneImage.setImageBitmap(AelUtils.loadPng(leftPageIndex));
					webViewPageOne.loadDataWithBaseURL(
							"file://" + base.getParent() + File.separator,
							AelUtils.loadHtmlContent(getActivity(), base), "text/html", "UTF-8", null);
					if (AelUtils.getOrientation(getActivity()) == 0) {
						webViewPageTwo.setVisibility(View.GONE);
					} else {
						pageOneImage.setImageBitmap(AelUtils.loadPng(leftPageIndex));
						webViewPageTwo.loadDataWithBaseURL("file://" + base.getParent() + File.separator,
								"<html><head> <script src='file:///android_asset/jquery-2.1.0.min.js'></script> <script src='file:///android_asset/fixlayael.js'></script></head><body></body></html>",
								"text/html", "UTF-8", null);
					}
				} else {

					// pageNumber counts spreads from 1. Example with 7 entries: spread 0 gives
					// left 6 and right 5, spread 1 gives 4 and 3, and spread 2 gives 2 and 1.
					int pageNumber = getPageIndex() + 1;
					leftPageIndex = AppConfig.spinePages.size() - (pageNumber * 2 - 1);
					checkMediaOverlay(leftPageIndex);
					// This holds whenever pageIndex is 0 or more, because 2·pageNumber − 1 is then
					// at least 1.
					if (AppConfig.spinePages.size() - (pageNumber * 2 - 1) < AppConfig.spinePages
							.size()) {
						File base = new File(AppConfig.opfFolderPath
								+ AppConfig.spinePages.get(leftPageIndex).getPath());

						// Entries whose path contains "dummy-page.html" get the blank page and no
						// new image, so the ImageView keeps whatever bitmap it had.
						if (base.getAbsolutePath().contains("dummy-page.html")) {
							webViewPageOne.loadDataWithBaseURL("file://" + base.getParent() + File.separator,
									"<html><head> <script src='file:///android_asset/jquery-2.1.0.min.js'></script> <script src='file:///android_asset/fixlayael.js'></script></head><body></body></html>",
									"text/html", "UTF-8", null);
						} else {
							pageOneImage.setImageBitmap(AelUtils.loadPng(leftPageIndex));
							webViewPageOne.loadDataWithBaseURL("file://" + base.getParent() + File.separator,
									AelUtils.loadHtmlContent(getActivity(), base), "text/html", "UTF-8", null);
						}

					}

					// This holds whenever pageNumber is 0 or more, so it does not stop an index
					// below 0 from reaching get.
					if (AppConfig.spinePages.size() - pageNumber * 2 <= AppConfig.spinePages.size()) {
						rightPageIndex = AppConfig.spinePages.size() - pageNumber * 2;
						checkMediaOverlay(rightPageIndex);
						File base = new File(AppConfig.opfFolderPath
								+ AppConfig.spinePages.get(rightPageIndex).getPath());
						if (base.getAbsolutePath().contains("dummy-page.html")) {
							webViewPageTwo.loadDataWithBaseURL("file://" + path,
									"<html><head> <script src='file:///android_asset/jquery-2.1.0.min.js'></script> <script src='file:///android_asset/fixlayael.js'></script></head><body></body></html>",
									"text/html", "UTF-8", null);
						} else {
							pageTwoImage.setImageBitmap(AelUtils.loadPng(rightPageIndex));
							webViewPageTwo.loadDataWithBaseURL("file://" + base.getParent() + File.separator,
									AelUtils.loadHtmlContent(getActivity(), base), "text/html", "UTF-8", null);
						}
					}
				}
			}
		}
	}

	public CustomWebView getWebViewPageOne() {
		return webViewPageOne;
	}

	public CustomWebView getWebViewPageTwo() {
		return webViewPageTwo;
	}

	/**
	 * Side whose bridge last received the four-argument mediaPath: 0 for the left bridge, 1 for
	 * the right.
	 */
	public int playSide = 0;

	/**
	 * Calls the page's PlayAudio function in one view. For English, side 0 means the left view and
	 * side 1 the right; for other languages the two are swapped. Any other playSide value does
	 * nothing, and exceptions are printed and swallowed.
	 */
	public void playReadAloud() {
		try {
			Log.i("playReadAloud", playSide + "");
			if (playSide == 0) {
				String language = AelUtils.getSavedString(getActivity(), "bookLang", "en");
				if (language.contains("en")) {
					webViewPageOne.loadUrl("javascript:(function(){PlayAudio();})()");
				} else {
					webViewPageTwo.loadUrl("javascript:(function(){PlayAudio();})()");
				}

			} else if (playSide == 1) {
				String language = AelUtils.getSavedString(getActivity(), "bookLang", "en");
				if (language.contains("en")) {
					webViewPageTwo.loadUrl("javascript:(function(){PlayAudio();})()");
				} else {
					webViewPageOne.loadUrl("javascript:(function(){PlayAudio();})()");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The inflated view is not attached to container here, because the fragment manager adds it
	 * itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_double_page, container, false);
		initViews(view);
		setListeners();
		loadPages();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Hides the menu layout when the fade-out animation ends.
	 */
	private class HideAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			menuLayout.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Shows the menu layout when the fade-in animation starts.
	 */
	private class ShowAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
			menuLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Bridge for the left web view. Its methods are called from page script on a WebView thread
	 * that is not the UI thread, so view work is posted with runOnUiThread.
	 */
	public static class JSInterfaceOne {

		/**
		 * Holds the chapter slot computed by the latest onready call.
		 */
		private int index;

		final DoublePageFragment fragment;

		public JSInterfaceOne(DoublePageFragment fragment) {
			this.fragment = fragment;
		}

		@JavascriptInterface
		public void chapterCompleted() {

			// updateUi is called straight from the bridge thread, and only while the overlay audio
			// is playing.
			if (isOverlayPlaying()) {
				fragment.activity.updateUi();
			}

			fragment.getActivity().runOnUiThread(new JsOneChapterCompletedRunnable(this));
		}

		@JavascriptInterface
		public void setHighLightDone() {
			Log.i("setHighLightDone", "setHighLightDone");
			Handler handler = new Handler();
			// JsOneInvokeRunnable runs 100 ms later through this Handler, not at once.
			handler.postDelayed(new JsOneInvokeRunnable(this), 100);

		}

		@JavascriptInterface
		public void startAELVideoPlayer(String video) {
			// Returns without any message when the requested path falls outside the book folder.
			if (!isWithinBookFolder(AppConfig.opfFolderPath, video)) {
				return;
			}
			VideoPlayerDialogFragment videoDialog = new VideoPlayerDialogFragment(fragment,
					AppConfig.opfFolderPath + video);
			videoDialog.show(fragment.getFragmentManager(), "");
		}

		/**
		 * Canonicalises both the root and root + relative, which resolves "..", then requires the
		 * target to begin with the root plus a separator. Example: root "/books/a" and
		 * "../b/v.mp4" give "/books/b/v.mp4", which is rejected. A null relative path or an
		 * IOException gives false, and a null base is treated as "".
		 */
		private static boolean isWithinBookFolder(String base, String relative) {
			if (relative == null) {
				return false;
			}
			String root = base == null ? "" : base;
			try {
				String basePath = new File(root).getCanonicalPath();
				String targetPath = new File(root + relative).getCanonicalPath();
				// The trailing separator keeps a sibling such as "/books/ab" from matching
				// "/books/a", and it rejects the root folder itself.
				String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
				return targetPath.startsWith(prefix);
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * Returns the mediaOverlayPaths entry for the left page's chapter. It returns "" if there is no
		 * entry or if rightPageIndex is 0. A negative index is clamped to 0.
		 */
		@JavascriptInterface
		public String onready() {
			// The reset makes the method return "" when nothing matches. lastMessage belongs to
			// the activity, so the latest onready call from either side decides its value.
			fragment.activity.lastMessage = "";
			index = fragment.leftPageIndex;
			if (index < 0) {
				index = 0;
			}
			index = fragment.chapterSlot(index);
			// Example: English spread 0 sets rightPageIndex to 0, so the blank left page gets ""
			// even if a path exists for that slot.
			if (AppConfig.mediaOverlayPaths.containsKey(fragment.activity.getChapterId(index)) && fragment.rightPageIndex != 0) {
				Log.i("onready",
						fragment.activity.getChapterId(index) + "" + AppConfig.mediaOverlayPaths.get(fragment.activity.getChapterId(index)));
				fragment.activity.lastMessage = AppConfig.mediaOverlayPaths.get(fragment.activity.getChapterId(index));
			}

			Log.i("onready", "onready" + index);

			return fragment.activity.lastMessage;
		}

		@JavascriptInterface
		public void setPlayVisible(final boolean flag) {
			// The flag is stored in the activity from the bridge thread, and the visible change is
			// posted to the UI thread.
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
			// Play requests are passed on only while FixedLayoutActivity.autoPlaying is true; side
			// 0 marks the left page.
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
			// The values are stored as given, without the ×1000 conversion that mediaPath applies.
			FixedLayoutActivity.startTimeMs = start;
			FixedLayoutActivity.endTimeMs = end;
		}

		@JavascriptInterface
		public void mediaPath(String audio, String start, String end, String id) {
			// Records the left side so that playReadAloud targets it.
			fragment.playSide = 0;
			// Start and end arrive as seconds in text and are turned into whole milliseconds by
			// truncation. Example: "1.25" gives 1250. Text that is not a number throws
			// NumberFormatException before the try is reached.
			FixedLayoutActivity.startTimeMs = (int) (Float.parseFloat(start) * 1000);
			FixedLayoutActivity.endTimeMs = (int) (Float.parseFloat(end) * 1000);
			Log.i("JS mediaPath", FixedLayoutActivity.startTimeMs + "()" + start + "_*" + AppConfig.opfFolderPath + audio);
			// The activity's play timer is stopped before the right page's highlights are cleared.
			fragment.activity.stopPlayTimer();

			try {
				// Clears highlights on the right page, leaving only the side now playing marked. The
				// bridge thread may not drive a WebView, so it runs on the UI thread.
				fragment.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						fragment.webViewPageTwo.loadUrl("javascript:(function(){removeAllHighlight();})()");
					}
				});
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

			Log.i("JS mediaPath", FixedLayoutActivity.startTimeMs + "()" + start + "_*" + AppConfig.opfFolderPath + audio);

		}

	}

	/**
	 * Bridge for the right web view. It mirrors JSInterfaceOne except that its onready has no
	 * rightPageIndex test, touchPlay sends side 1, and mediaPath sets playSide to 1 and clears the
	 * left page's highlights.
	 */
	public static class JSInterfaceTwo {
		private int index;

		final DoublePageFragment fragment;

		public JSInterfaceTwo(DoublePageFragment fragment) {
			this.fragment = fragment;
		}

		@JavascriptInterface
		public void LogCord(int x, int y) {
			Log.i("xcord", x + "*_*" + y + "*_*" + fragment.webViewPageOne.getWidth());
		}

		@JavascriptInterface
		public void chapterCompleted() {

			// isOverlayPlaying is called again inside this block only for the log line.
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
			// JsTwoInvokeRunnable runs 100 ms later through this Handler, not at once.
			handler.postDelayed(new JsTwoInvokeRunnable(this), 100);
		}

		@JavascriptInterface
		public void startAELVideoPlayer(String video) {

			// The same folder check as the left bridge; paths outside the book folder are ignored
			// without any message.
			if (!isWithinBookFolder(AppConfig.opfFolderPath, video)) {
				return;
			}
			VideoPlayerDialogFragment videoDialog = new VideoPlayerDialogFragment(fragment,
					AppConfig.opfFolderPath + video);
			videoDialog.show(fragment.getFragmentManager(), "");
		}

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
		 * Returns the mediaOverlayPaths entry for the right page's chapter, or "" if there is none. Unlike
		 * the left bridge, it also answers when rightPageIndex is 0. A negative index is clamped
		 * to 0.
		 */
		@JavascriptInterface
		public String onready() {
			// Shares lastMessage with the left bridge, so whichever onready ran last decides the
			// stored value.
			fragment.activity.lastMessage = "";
			index = fragment.rightPageIndex;
			if (index < 0)
				index = 0;
			index = fragment.chapterSlot(index);
			if (AppConfig.mediaOverlayPaths.containsKey(fragment.activity.getChapterId(index))) {
				Log.i("onready",
						fragment.activity.getChapterId(index) + "" + AppConfig.mediaOverlayPaths.get(fragment.activity.getChapterId(index)));
				fragment.activity.lastMessage = AppConfig.mediaOverlayPaths.get(fragment.activity.getChapterId(index));
			}
			Log.i("onready", "onready" + index);
			return fragment.activity.lastMessage;
		}

		@JavascriptInterface
		public void setPlayVisible(final boolean flag) {

			Log.i("play visible", flag + "");

			// Same flag store as the left bridge; the visible change is posted to the UI thread.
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
			// Forwarded only while autoPlaying is true; side 1 marks the right page.
			if (FixedLayoutActivity.autoPlaying) {
				fragment.activity.playSelected(s, 1);
			}

		}

		@JavascriptInterface
		public void mediaStartEnd(int start, int end) {
			// The values are stored as given, without the ×1000 conversion that mediaPath applies.
			FixedLayoutActivity.startTimeMs = start;
			FixedLayoutActivity.endTimeMs = end;
		}

		@JavascriptInterface
		public boolean isOverlayPlaying() {
			// Returns false while the activity has no media player.
			if (fragment.activity.getMediaPlayer() != null) {
				return fragment.activity.getMediaPlayer().isPlaying();
			} else {
				return false;
			}
		}

		@JavascriptInterface
		public void mediaPath(String audio, String start, String end, String id) {

			// Records the right side so that playReadAloud targets it.
			fragment.playSide = 1;
			// Seconds in text become truncated milliseconds, e.g. "2.5" gives 2500; text that is
			// not a number throws before the try.
			FixedLayoutActivity.startTimeMs = (int) (Float.parseFloat(start) * 1000);
			FixedLayoutActivity.endTimeMs = (int) (Float.parseFloat(end) * 1000);
			Log.i("JS mediaPath", FixedLayoutActivity.startTimeMs + "()" + start + "_*" + AppConfig.opfFolderPath + audio);
			// The play timer is stopped before the left page's highlights are cleared.
			fragment.activity.stopPlayTimer();
			try {
				AelUtils.logInfo("ENtered...");
				// Clears highlights on the left page, leaving only the side now playing marked. The
				// bridge thread may not drive a WebView, so it runs on the UI thread.
				fragment.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						fragment.webViewPageOne.loadUrl("javascript:(function(){removeAllHighlight();})()");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void mediaPath(String audio, String start, String end) {
			// Sets only the two times; playSide and the play timer stay as they are.
			FixedLayoutActivity.startTimeMs = (int) (Float.parseFloat(start) * 1000);
			FixedLayoutActivity.endTimeMs = (int) (Float.parseFloat(end) * 1000);

			Log.i("JS mediaPath", FixedLayoutActivity.startTimeMs + "()" + start + "_*" + AppConfig.opfFolderPath + audio);

		}

		@JavascriptInterface
		public void mediaPathNoId(String audio, String start, String end) {
			// Sets only the two times; the audio path appears in the log alone.
			FixedLayoutActivity.startTimeMs = (int) (Float.parseFloat(start) * 1000);
			FixedLayoutActivity.endTimeMs = (int) (Float.parseFloat(end) * 1000);

			Log.i("JS mediaPath", FixedLayoutActivity.startTimeMs + "()" + start + "_*" + AppConfig.opfFolderPath + audio);

		}

	}

}
