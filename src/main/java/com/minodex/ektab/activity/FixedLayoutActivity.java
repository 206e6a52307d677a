package com.minodex.ektab.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.minodex.ektab.R;
import com.minodex.ektab.adapter.ThumbnailAdapter;
import com.minodex.ektab.adapter.TocAdapter;
import com.minodex.ektab.customviews.CustomViewPager;
import com.minodex.ektab.customviews.CustomWebView;
import com.minodex.ektab.store.HorizontalListView;
import com.minodex.ektab.database.DatabaseHelper;
import com.minodex.ektab.fragment.DoublePageFragment;
import com.minodex.ektab.highlight.BookRef;
import com.minodex.ektab.highlight.ChapterInfo;
import com.minodex.ektab.playlist.Paragraph;
import com.minodex.ektab.playlist.PlaylistParser;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Timer;

/**
 * Fixed-layout reader that shows pages two at a time in a ViewPager. It plays media overlay audio
 * and highlights the clip being read. Most layout rules depend on whether "bookLang" is "en".
 */
public class FixedLayoutActivity extends FragmentActivity{

	private Handler handler = new Handler();

	// to know if the Activity is active or not.
	volatile boolean active; 

	// chapters that have an entry in the book index.
	private ArrayList includedChapters = new ArrayList();

	// chapter ids by page index
	private String[] chapterIds;
	// chapter file names by page index
	String[] chapterNames;

	// page indexes of the highlighted clip. set in highlightClip(Paragraph).
	int leftPageIndex;
	int rightPageIndex;

	volatile boolean loaded;
	
	// bookmarked page numbers of the current book.
	public static ArrayList bookmarkPages;

	// reference to the ViewPager
	CustomViewPager pager;

	// reference to the Adapter for PagerView
	ReaderPagerAdapter pagerAdapter;

	// fragment of the current page pair
	DoublePageFragment pageFragment;
	
	// reference to the menu layout.
	RelativeLayout menuLayout;
	
	// references to buttons in the UI
	private ImageView backView;
	ImageView bookmarkButton;
	ImageView readAloudView;
	ImageView menuTriggerView;
	private ImageView gridButton;
	private TextView contentsView;

	// title and page number labels
	private TextView bookTitleView;
	TextView pageNumberView;


	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;


	/**
	 * references to the thumbnail list views. thumbnailList -> horizontal list thumnailGrid -> grid view
	 */
	private HorizontalListView thumbnailList;
	private GridView thumbnailGrid;

	// reference to the thumbnail adapter.
	ThumbnailAdapter thumbnailAdapter;

	// flag to decide whether to show/hide overlay.
	// if true, overlay will be shown. if false, overlay will be kept hidden.
	private boolean overlayFlag;

	RelativeLayout headerLayout;
	RelativeLayout thumbnailContainer;

	public String lastText = "";

	// reference to the table of contents holding viewFlipper
	ViewFlipper menuFlipper;

	// MathML toggle button
	private ToggleButton mathMlToggle;

	// reference to the table of contents
	ListView tocList;

	// webview for the thumbnails.
	WebView thumbnailWebView;

	// page saved on pause
	private int savedPage;


	/**
	 * variables for playback
	 */
	// audio player. 
	static MediaPlayer mediaPlayer = null;
	// audio file the player was made for
	static String playerAudio;

	// flag to track if audio is being played.
	public static boolean autoPlaying = false; 

	// start time and end time of the current audio
	public static int startTimeMs;
	public static int endTimeMs;

	// the audio clip to be played.
	public Paragraph currentClip;

	// millisecond marker
	public int millisecondMarker = 0;


	PlaylistParser overlayBuilder;
	ArrayList overlayClips;
	int clipIndex;

	// timer used for audio highlight.
	Timer playTimer;

	// default values for page width and height
	private int pageWidth, pageHeight;

	public int thumbWidth;
	public int thumbHeight;

	public String lastMessage;
	
	// last played id and index
	String lastPlayedId = "";
	int lastPlayedIndex =0;

	protected PowerManager.WakeLock wakeLock;
	
	/**
	 * Returns this activity, used as the Context argument for AelUtils and DatabaseHelper calls.
	 */
	final FixedLayoutActivity getActivity(){
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixedlayout);
		// Any book language other than "en" locks the screen to landscape.
		if(!AelUtils.getSavedString(getActivity(), "bookLang", "en").equals("en")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// scale the page size to the screen.
		setPageSize();

		// initialize the view components in the UI
		initViews();

		// method to attach click listeners to the declared views.
		initListeners();

		resetNightMode();

		// method to initialize the list of chapters
		initChapterList();

		// keep the scaled page size.
		pageWidth = AppConfig.pageWidth;
		pageHeight = AppConfig.pageHeight;

		// set the default adapter to the view Pager
		pager.setAdapter(pagerAdapter);

		// set the ViewPager's current item to the current page number.
		pager.setCurrentItem(AppConfig.currentSpread);

		// for arabic books the saved page starts at half the page list size.
		if(AelUtils.getSavedString(getActivity(), "bookLang", "en").equals("ar")) {
			// Integer division, so 10 entries give 10/2+1 = 6.
			savedPage =(AppConfig.spinePages.size()/2)+1;
		}

		// build the media overlay playlist for the shown spread
		loadPage(pager.getCurrentItem());

		KeyguardManager myKM = (KeyguardManager)getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
		if(myKM.inKeyguardRestrictedInputMode()) {
		    // recreate when the screen is locked
			super.recreate();
		}
	}

	/*
	 * Adjust the page height and page width according to the device.
	 */
	private void setPageSize() {

		// get the display height and width
		int pageHeight = AelUtils.getScreenHeight(getActivity());
		// These locals shadow the fields and hold the space the two pages must fit into.
		int pageWidth = AelUtils.getScreenWidth(getActivity());

		// percent of height you want snapshots to take up
		double percentH = (double)AelUtils.dpToPx(getActivity(), 100) / (double)AppConfig.pageHeight;
		// get the thumbnail height and width
		thumbHeight = (int)((double)AppConfig.pageHeight * percentH);
		// Uses the unscaled page size. thumbHeight is about AelUtils.dpToPx(getActivity(), 100) and thumbWidth
		// keeps the page ratio, e.g. 150 over a 600x800 page gives 150 high and 112 wide.
		thumbWidth = (int)((double)AppConfig.pageWidth * percentH);

		// scale that fits the page height to the display
		double maxPageHeightScale = (double)pageHeight / (double)AppConfig.pageHeight;

		// the scaled page is still too wide to show two pages side by side,
		// scale down more until the 'two' pages fit
		if (pageWidth < (AppConfig.pageWidth * maxPageHeightScale * 2))
		{
			// Example with a 600x800 page and 1000x800 available: the height scale is 1.0, but
			// 1200 > 1000, so the scale is 1000/1200 and the page becomes 500x666. Both sides are
			// truncated to int.
			double maxPageWidthScale = (double)pageWidth / (double)(AppConfig.pageWidth * 2);
			AppConfig.pageWidth = (int)((double)AppConfig.pageWidth * maxPageWidthScale);
			AppConfig.pageHeight = (int)((double)AppConfig.pageHeight * maxPageWidthScale);
		}
		// scale the pages properly with the display
		else
		{
			// Both pages fit side by side at full height, so height alone sets the scale.
			AppConfig.pageWidth = (int)((double)AppConfig.pageWidth * maxPageHeightScale);
			AppConfig.pageHeight = (int)((double)AppConfig.pageHeight * maxPageHeightScale);
		}
	}

	private void initViews() {
		contentsView = (TextView)findViewById(R.id.tvContents);
		mathMlToggle = (ToggleButton)findViewById(R.id.tbMathML);
		menuTriggerView = (ImageView)findViewById(R.id.ivMenuTrigger);
		menuLayout = (RelativeLayout)findViewById(R.id.rvMenus);
		thumbnailGrid = (GridView)findViewById(R.id.gvFixedlayoutThumbnailGrid);
		gridButton = (ImageView)findViewById(R.id.ivGrid);
		backView = (ImageView)findViewById(R.id.ivBack);
		readAloudView = (ImageView)findViewById(R.id.ivReadAload);
		bookmarkButton = (ImageView)findViewById(R.id.ivBookmark);
		pageNumberView = (TextView)findViewById(R.id.tvPageNumber);
		readAloudView.setTag("play");
		// Reset here and given their final values in onCreate once setPageSize has run.
		pageHeight = 0;
		pageWidth = 0;
		bookTitleView = (TextView)findViewById(R.id.tvBookTitle);
		// show the stored book name.
		bookTitleView.setText(AelUtils.getSavedString(getActivity(), "bookname", "Unknown"));
		 thumbnailWebView = (CustomWebView)findViewById(R.id.webViewThumbnail);
         thumbnailWebView.getSettings().setLoadWithOverviewMode(true); 
         thumbnailWebView.getSettings().setUseWideViewPort(true); 
         thumbnailWebView.setInitialScale(1);
         thumbnailWebView.getSettings().setSupportZoom(true);
         thumbnailWebView.setHorizontalScrollBarEnabled(false);
         thumbnailWebView.setVerticalScrollBarEnabled(false);
         thumbnailWebView.setWebViewClient(new PageFinishedClient(this));
		 gestureDetector = new GestureDetector(this, new FixedLayoutGestureListener(this));
		 scaleDetector = new ScaleGestureDetector(this, new ScaleListener(this));
		
		thumbnailContainer = (RelativeLayout)findViewById(R.id.rvThumbnailViewContainer);
		headerLayout = (RelativeLayout)findViewById(R.id.rvFixedlayoutHeader);
		
		active = true;
		
        new PageSnapshotTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Takes the thumbnail size computed in setPageSize, so setPageSize must run before
		// initViews.
		thumbnailAdapter = new ThumbnailAdapter(getActivity(),thumbHeight, thumbWidth);
		
		
		thumbnailList = (HorizontalListView)findViewById(R.id.hlvThumbnailView);
		if(AelUtils.getSavedString(getActivity(), "bookLang", "en").equals("ar")) {
			// For non-"en" books the start item is the last thumbnail, which makes the reading
			// order run backwards through the pager.
			AppConfig.currentSpread = thumbnailAdapter.getCount()-1;
		}
		thumbnailList.setAdapter(thumbnailAdapter);
		thumbnailGrid.setAdapter(thumbnailAdapter);

		tocList = (ListView)findViewById(R.id.lvFixedlayoutTOC);
		tocList.setAdapter(new TocAdapter(this, 0, AppConfig.tocEntries, new ArrayList()));
		pager = (CustomViewPager)findViewById(R.id.customeViewPager);
		// ViewPager raises any limit below 1 to 1.
		pager.setOffscreenPageLimit(0);
		pager.setOnPageChangeListener(new PageChangeListener(this));

		DisplayMetrics screenSize = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(screenSize);
		pagerAdapter = new ReaderPagerAdapter(this,  getSupportFragmentManager()); 

		menuFlipper = (ViewFlipper)findViewById(R.id.vfFixedlayoutMenu);
		menuFlipper.setDisplayedChild(1);
	}

	private void initListeners() {
		readAloudView.setOnClickListener(new FixedLayoutPlayPauseClickListener(this));
		backView.setOnClickListener(new CloseClickListener(this));
		contentsView.setOnClickListener(new PauseOnMenuClickListener(this));
		gridButton.setOnClickListener(new ToggleOverlayClickListener(this));
		bookmarkButton.setOnClickListener(new BookmarkClickListener(this));
		tocList.setOnItemClickListener(new FixedLayoutTocItemClickListener(this));
		thumbnailGrid.setOnItemClickListener(new PageItemClickListener(this));
		thumbnailList.setOnItemClickListener(new PageItemWithToolbarClickListener(this));
		mathMlToggle.setOnCheckedChangeListener(new MathJaxToggleListener(this));
		menuTriggerView.setOnClickListener(new ShowControlsListener(this));


	}

	
	/**
	 * Every event goes to the views first and then to both gesture detectors. Exceptions are
	 * swallowed, and the return value is always false.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		try {
			super.dispatchTouchEvent(me);
			gestureDetector.onTouchEvent(me);
			scaleDetector.onTouchEvent(me);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	
	// method to toggle the bookmark image in the top bar.
	private void setBookmarkIcon(boolean add)
	{
		if(add)
		{
			bookmarkButton.setImageResource(R.drawable.bookmark);
		}
		else
		{
			bookmarkButton.setImageResource(R.drawable.un_bookmark);
		}
	}

	/**
	 * Reloads the bookmarked pages and shows whether the current spread is one of them.
	 */
	void updateBookmarkIcon() {
		loadBookmarkPages();
		setBookmarkIcon(bookmarkPages.contains(pager.getCurrentItem()));
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// "continue" marks a clip paused mid-play. loadPage(int) turns it back into "play" when the
			// page changes while not auto-playing.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				readAloudView.setTag("continue");
				autoPlaying = false;
				readAloudView.setImageResource(R.drawable.play_icon_fixedlayout);
				// "continue" acquires the screen lock again
				if (wakeLock != null && wakeLock.isHeld()) {
					wakeLock.release();
				}
			}
			if (pager != null)
			{
				if(AelUtils.getSavedString(getActivity(), "bookLang", "en").equals("en")) {
					savedPage = pager.getCurrentItem();
				} else {
					// A savedPage of 0 is replaced by the same half-list start page used in
					// onCreate.
					if(savedPage == 0) {
						savedPage = (AppConfig.spinePages.size()/2)+1;
					} else {
						savedPage = pager.getCurrentItem();
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// load the common bookmarks array initially.
		loadBookmarkPages();
	}

	/**
	 * loads the bookmarked pages of the current book
	 * */
	final void loadBookmarkPages()
	{
		// Assigned before the query, so callers see an empty list if the database read fails.
		bookmarkPages = new ArrayList();
		try {
			DatabaseHelper db = new DatabaseHelper(getActivity(), "eKTab", null, 1);
			SQLiteDatabase database = db.getReadableDatabase();
			Cursor cursor = database.rawQuery("SELECT * FROM bookmark WHERE book_id=?", new String[] { AelUtils.getSavedString(getActivity(), "book_id", "") });
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					bookmarkPages.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("page_number"))));
				} while(cursor.moveToNext());
			}
			//clear the duplicate entries
			HashSet before = new HashSet();
			// Removes duplicate page numbers through a HashSet, so the list order afterwards is
			// not the query order.
			before.addAll(bookmarkPages);
			bookmarkPages.clear();
			bookmarkPages.addAll(before);

			cursor.close();
			database.close();
			db.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		stopPlayTimer();
		updateUi();
		// A configuration change stops the timer, posts AutoPlayRunnable, then restarts the
		// activity instead of adjusting the views. The static player and playback fields carry
		// over to the new instance.
		finish();
		startActivity(new Intent(getActivity(),FixedLayoutActivity.class));

	}


	/**
	 * Resets night mode.
	 */
	private void resetNightMode()
	{
		AppConfig.hasMediaOverlay = false;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public String getChapterId(int index) {
		return chapterIds[index];
	}

	/**
	 * Synchronized so that concurrent callers do not interleave the page-index and currentClip
	 * updates before the highlight is posted.
	 */
	public  synchronized void highlightClip(final Paragraph clip) {

		leftPageIndex = 0;
		rightPageIndex = 0;
		// get the path of the current sync element.
		String paraPath = clip.getTextSrc();
		// split the string to get the file name and highlight id
		String[] splits = paraPath.split("#");

		if(AelUtils.getSavedString(getActivity(), "bookLang", "en").equalsIgnoreCase("en")) {
			// Pager item c covers chapter slots 2c-1 and 2c. Item 0 gives -1 (no left page) and 0,
			// and item 3 gives 5 and 6.
			leftPageIndex = ((getCurrentPage()*2)-1);
			rightPageIndex = (getCurrentPage()*2);
		} else {
			AelUtils.logInfo("HI : "+getCurrentPage()+">>>>"+pagerAdapter.getCount());
			// Non-"en" items are shifted by one to match the null slot 0 built in initChapterList(). Item 2
			// gives slots 5 and 6.
			leftPageIndex = (((getCurrentPage()+1)*2)-1);
			rightPageIndex = ((getCurrentPage()+1)*2);
		}
		currentClip = clip;
		// Highlighting touches views, so it runs on the UI thread.
		runOnUiThread(new HighlightRunnable(this,splits));
	}

	/**
	 * method to initialize the audio player
	 * */
	public void playClipAudio(Paragraph clip, String audioFile, int currentTime)
	{
		System.out.println("overlayPlayer"+clip.getAudioSrc()+"filename"+audioFile);
		try {
			// A player is created and started when none exists or the clip's audio file differs. An
			// existing player for the same file is kept as is.
			if ( mediaPlayer == null || !audioFile.equals(playerAudio)) {
				// a clip from another audio file needs a player of its own
				releasePlayer();
				mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(clip.getAudioSrc()));
				// null when the audio file is missing or cannot be decoded: nothing to play
				if (mediaPlayer == null) {
					return;
				}
				playerAudio = audioFile;
				mediaPlayer.start();
			}
			// the clip starts at currentTime: seek there unless the player is already inside it
			if (mediaPlayer.getCurrentPosition() < currentTime || mediaPlayer.getCurrentPosition() >= endTimeMs) {
				mediaPlayer.seekTo(currentTime);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		// The 1 ms tick is scheduled only once while playTimer is null. stopPlayTimer() clears it so that a
		// later call schedules a new Timer.
		if (playTimer == null) {
			playTimer = new Timer();
			playTimer.schedule(new FixedLayoutPlaybackTimerTask(this), 0, 1);
		}
		// Listeners are attached on every call, replacing those set on the same player before.
		mediaPlayer.setOnSeekCompleteListener(new FixedLayoutSeekCompleteListener(this));
		mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this));
		mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
	}

	/**
	 * plays the clip with the given id on the left (0) or right (1) page of the current pair.
	 */
	public void playSelected(String filename, int centerIndex) {
		// Finds the clip whose id equals filename on the chosen page of the current pair, then
		// highlights it and makes it the current clip index.
		int currentView = -1;

		int currentPage;
		if(AelUtils.getSavedString(getActivity(), "bookLang", "en").equalsIgnoreCase("en")) {
			currentPage = getCurrentPage();
		} else {
			currentPage = getCurrentPage()+1;
		}

		// Any centerIndex other than 0 or 1 leaves currentView at -1, and nothing is played.
		if(centerIndex == 0) {
			currentView = (currentPage*2)-1;
		} else if(centerIndex ==1){
			currentView = currentPage*2;
		}

		for(int g=0;g<overlayClips.size();g++) {
			Paragraph clip = (Paragraph)overlayClips.get(g);
			String paraPath = clip.getTextSrc();
			// split the string to get the file name and highlight id
			String[] splits = paraPath.split("#");
			// Only paths with exactly one "#" are considered. "text/ch1.xhtml#p3" gives the file
			// "ch1.xhtml" and the id "p3".
			if(splits.length ==2) {
				// remove the path from the chapter to get the actual file name.
				int lastindex = splits[0].lastIndexOf("/")+1;
				// variable to store just the file name.
				String actualFile = splits[0].substring(lastindex, splits[0].length());
				if(currentView >=0) {
					Log.i("playSelected", currentView+" _ "+actualFile);
					if(AelUtils.getSavedString(getActivity(), "bookLang", "en").equalsIgnoreCase("en")) {
						// "en" books match the file against the spinePages entry at
						// currentView. Other books use the chapterNames slot built in initChapterList().
						if(((ChapterInfo)AppConfig.spinePages.get(currentView)).getPath().equalsIgnoreCase(actualFile)){            		
							Log.i("arrFixedLayoutTOC", filename+" _ "+currentPage);
							if(splits[1].equalsIgnoreCase(filename)) {
								stopPlayTimer();
								highlightClip(clip);
								// The loop does not stop on a match, so the last matching clip
								// sets clipIndex.
								clipIndex = g;
							}
						}
					} else {
						AelUtils.logInfo("PLAY : "+getChapterId(currentView)+" XXXXXXXXXX "+actualFile);
						if(chapterNames[currentView].contains(actualFile)){
							Log.i("arrFixedLayoutTOC", filename+" _ "+currentPage);
							if(splits[1].equalsIgnoreCase(filename)) {
								stopPlayTimer();
								highlightClip(clip);
								clipIndex = g;
							}
						}
					}
				}
			}
		}
	}

	public void setOverlayFlag(boolean setOverLay) {
		// set to true if overlay is made visible.
		overlayFlag = setOverLay;
	}

	public ImageView getReadAloudView() {
		return readAloudView;
	}

	public void setCurrentPage(int index) {
		pager.setCurrentItem(index);
	}

	public void setPagingEnabled(boolean paging)
	{
		pager.setPagingEnabled(paging);
	}

	public int getCurrentPage() {
		return pager.getCurrentItem();
	}

	/**
	 * initialize the build for media overlays.
	 */
	public void loadPage(int currentPage) {

		// Rebuilds the clip list for the page pair of the given pager item and resets clipIndex to
		// 0.
		overlayClips = new ArrayList();
		overlayBuilder = new PlaylistParser();
		String previousChapterId = "";
		if(!AelUtils.getSavedString(getActivity(), "bookLang", "en").equalsIgnoreCase("en")) {
			// Same one-item shift as in highlightClip(Paragraph), matching the null slot 0 in the chapter
			// arrays.
			currentPage += 1;
		}
		if(AelUtils.getSavedString(getActivity(), "bookLang", "en").equalsIgnoreCase("en")) {
			// Both range checks keep getChapterId(index) inside chapterIds. Item 0 skips the left slot
			// because it is -1.
			if((((currentPage*2)-1)>=0) && ((currentPage*2)-1)<chapterIds.length) {
				Log.i("1Common.mediaOverlayContents.get(getChapterId(((currentPage*2)-1)))", getChapterId((currentPage*2)-1)+" - "+((currentPage*2)-1)+" "+AppConfig.mediaOverlayPaths.get(getChapterId((currentPage*2)-1)));
				if(AppConfig.mediaOverlayPaths.get(getChapterId((currentPage*2)-1)) !=null ) {
					overlayBuilder.loadParagraphs(AppConfig.opfFolderPath+((String)AppConfig.mediaOverlayPaths.get(getChapterId((currentPage*2)-1))));
				}
			}

			if(((currentPage*2)>=0) && (currentPage*2)<chapterIds.length) {
				Log.i("2Common.mediaOverlayContents.get(getChapterId(((currentPage*2)-1)))", getChapterId(currentPage*2)+" - "+currentPage*2+" "+AppConfig.mediaOverlayPaths.get(getChapterId(currentPage*2)));
				if(AppConfig.mediaOverlayPaths.get(getChapterId(currentPage*2))!=null){
					overlayBuilder.loadParagraphs(AppConfig.opfFolderPath+((String)AppConfig.mediaOverlayPaths.get(getChapterId(currentPage*2))));
				}
			}
		} else {
			// Non-"en" pairs add the right page's chapter first. The left page's chapter is
			// skipped when it is the same chapter.
			if(((currentPage*2)>=0) && (currentPage*2)<chapterIds.length) {
				Log.i("2Common.mediaOverlayContents.get(getChapterId(((currentPage*2)-1)))", getChapterId(currentPage*2)+" - "+currentPage*2+" "+AppConfig.mediaOverlayPaths.get(getChapterId(currentPage*2)));
				if(AppConfig.mediaOverlayPaths.get(getChapterId(currentPage*2))!=null){
					overlayBuilder.loadParagraphs(AppConfig.opfFolderPath+((String)AppConfig.mediaOverlayPaths.get(getChapterId(currentPage*2))));
					previousChapterId = (String)AppConfig.mediaOverlayPaths.get(getChapterId(currentPage*2));
				}
			}

			if(((currentPage*2)-1)>=0 && ((currentPage*2)-1)<chapterIds.length) {
				Log.i("1Common.mediaOverlayContents.get(getChapterId(((currentPage*2)-1)))", getChapterId((currentPage*2)-1)+" - "+((currentPage*2)-1)+" "+AppConfig.mediaOverlayPaths.get(getChapterId((currentPage*2)-1)));
				if(AppConfig.mediaOverlayPaths.get(getChapterId((currentPage*2)-1)) !=null ) {
					// skip the chapter if it was already added for the other page
					if(!previousChapterId.equals(AppConfig.mediaOverlayPaths.get(getChapterId((currentPage*2)-1)))){
						overlayBuilder.loadParagraphs(AppConfig.opfFolderPath+((String)AppConfig.mediaOverlayPaths.get(getChapterId((currentPage*2)-1))));
					} else if(previousChapterId.length() ==0){
						overlayBuilder.loadParagraphs(AppConfig.opfFolderPath+((String)AppConfig.mediaOverlayPaths.get(getChapterId((currentPage*2)-1))));
					}
				}
			}
		}
		overlayClips = overlayBuilder.getParagraphs();

		// May be null if the fragment for the current item does not exist yet, hence the check
		// before pageFragment.hidePageImages().
		pageFragment = (DoublePageFragment) pagerAdapter.getFragment(pager, pager.getCurrentItem());
		clipIndex = 0;
		// While auto-playing, a page change starts at the first clip of the new page without
		// waiting for a tap.
		if(autoPlaying == true) {
			lastPlayedId = "";
			playNextClip();
		} else {
			if(readAloudView.getTag().equals("continue")) {
				readAloudView.setTag("play");
			}
		}
		if (pageFragment != null) {
			pageFragment.hidePageImages();
		}

	}

	/**
	 * clipIndex below the list size highlights that clip. Equal to the size ends the page. Above
	 * the size does nothing.
	 */
	public void playNextClip() {
		// play the next clip or finish the chapter.
		System.out.println("entering"+overlayClips.size());
		if(overlayClips.size()>clipIndex) {
			Paragraph newClip = (Paragraph)overlayClips.get(clipIndex);
			System.out.println("EnteringPlayAudio"+clipIndex);
			highlightClip(newClip);
		} else if(overlayClips.size() == clipIndex) {
			System.out.println("EnteringPlayAudioEquals"+clipIndex);

			// clear old values
			stopPlayTimer();

			// A page with no clips stops auto-play and resets the button to "play".
			if(overlayClips.size() <=0) {
				autoPlaying = false;
				readAloudView.setTag("play");
				readAloudView.setImageResource(R.drawable.play_icon_fixedlayout);
			} else {
				System.out.println("EnteringPlayAudiochapterFinished"+clipIndex);
				// Releases the player so the next clip creates a new player, then posts
				// AutoPlayRunnable.
				releasePlayer();
				updateUi();
			}
		}
	}

	/**
	 * method starts playing the current clip.
	 * */
	public void playCurrentClip() {
		// Clip times are in seconds and are truncated to whole milliseconds, e.g. 1.2345 becomes
		// 1234.
		startTimeMs = (int)(currentClip.getClipBegin()*1000);
		endTimeMs = (int)(currentClip.getClipEnd()*1000);
		playClipAudio(currentClip,currentClip.getAudioSrc(),startTimeMs);
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public int getPageHeight()
	{
		return pageHeight;
	}

	public void initChapterList() {
		try {
			if(AelUtils.getSavedString(getActivity(), "bookLang", "en").equalsIgnoreCase("en")) {
				// For "en" books, slot i holds queue entry i. Chapters found in mediaOverlayPaths are also
				// collected in includedChapters.
				chapterIds = new String[AppConfig.spineRefs.size()];
				chapterNames = new String[AppConfig.spineRefs.size()];
				for(int i=0; i<AppConfig.spineRefs.size();i++){
					BookRef bookRef =(BookRef)AppConfig.spineRefs.get(i);
					if(AppConfig.mediaOverlayPaths.containsKey(bookRef.getBookId())){
						includedChapters.add(bookRef.getBookTitle());
					}
					chapterIds[i]=bookRef.getBookId();
					chapterNames[i]=bookRef.getBookTitle();
				}
			} else {
				// One extra slot, with slot 0 left null so that non-"en" item c+1 lines up.
				chapterIds = new String[AppConfig.spineRefs.size()+1];
				chapterNames = new String[AppConfig.spineRefs.size()+1];
				chapterIds[0] = null;
				chapterNames[0] = null;
				int ic = AppConfig.spineRefs.size()-1;
				int counter = 1;
				// Copies the queue in reverse. With 5 entries, queue 4..1 go to slots 1..4, while
				// slot 5 and queue entry 0 stay unused.
				for(int i=(ic);i>=1;i--) {
					BookRef bookRef =(BookRef)AppConfig.spineRefs.get(i);
					if(AppConfig.mediaOverlayPaths.containsKey(bookRef.getBookId())){
						includedChapters.add(bookRef.getBookTitle());
					}
					Log.i("counter", counter+" - "+bookRef.getBookId());
					chapterIds[counter] = bookRef.getBookId();
					chapterNames[counter] = bookRef.getBookTitle();
					counter++;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the shared player and clears the reference.
	 */
	public void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void updateUi() {
		//do things on Main thread
		runOnUiThread(new AutoPlayRunnable(this));
	}

	public void stopPlayTimer() {
		Log.i("stopPlayTimer", "stopPlayTimer");
		// A cancelled Timer cannot be scheduled again, so it is also set to null.
		if (playTimer != null) {
			playTimer.cancel();
		}
		playTimer = null;
	}

	@Override
	public void onBackPressed() {
		// When the menu is open, back only hides the overlays and the activity stays.
		if(menuFlipper.getVisibility() == View.VISIBLE) { 
			menuFlipper.setVisibility(View.INVISIBLE);
			headerLayout.setVisibility(View.INVISIBLE);
			thumbnailContainer.setVisibility(View.INVISIBLE);
			thumbnailGrid.setVisibility(View.INVISIBLE);
			tocList.setVisibility(View.INVISIBLE);
		} else {
			try {
				autoPlaying = false;
				if (playTimer != null) {
					playTimer.cancel();
					playTimer = null;
				}
				if (mediaPlayer != null)
				{
					if (mediaPlayer.isPlaying())
					{
						mediaPlayer.stop();
						mediaPlayer.release();
						// the reading ends here, and onPause finds no player to release the lock
						if (wakeLock != null && wakeLock.isHeld()) {
							wakeLock.release();
						}
					}
				}
				releasePlayer();
				pager = null;
				active = false;
				finish();
				// Reset so the next reader opens at item 0 unless a non-"en" book sets it again in
				// initViews.
				AppConfig.currentSpread = 0;

				if ((mediaPlayer != null) && (mediaPlayer.isPlaying() == false))
				{
					wakeLock.acquire();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			AelUtils.saveStringPref(getActivity(), "aelid", "");
	    	AelUtils.setBooleanPref(getActivity(), "mathjax", false);
		}
	}


}
