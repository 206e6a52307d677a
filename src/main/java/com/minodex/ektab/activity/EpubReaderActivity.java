package com.minodex.ektab.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.adapter.EpubBookmarkAdapter;
import com.minodex.ektab.adapter.HighlightAdapter;
import com.minodex.ektab.adapter.ReaderSettingsAdapter;
import com.minodex.ektab.adapter.TocAdapter;
import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.book.PageBookmarkState;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.database.DatabaseHelper;
import com.minodex.ektab.download.BookmarkNoteSyncTask;
import com.minodex.ektab.download.TwitterLoginTask;
import com.minodex.ektab.download.UploadSyncTask;
import com.minodex.ektab.highlight.BookRef;
import com.minodex.ektab.highlight.ChapterInfo;
import com.minodex.ektab.highlight.Highlight;
import com.minodex.ektab.highlight.HighlightType;
import com.minodex.ektab.highlight.ReadingProgress;
import com.minodex.ektab.highlight.ReadingSession;
import com.minodex.ektab.media.AudioStringParser;
import com.minodex.ektab.media.PlaceholderHolder;
import com.minodex.ektab.media.VideoStringParser;
import com.minodex.ektab.search.SearchDialog;
import com.minodex.ektab.social.ActivityResultHandler;
import com.minodex.ektab.social.Feed;
import com.minodex.ektab.social.LoginCallback;
import com.minodex.ektab.social.LogoutCallback;
import com.minodex.ektab.social.PostCallback;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.ApplicationClass;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.AssetPrefsReader;
import com.minodex.ektab.util.DismissableDialog;
import com.minodex.ektab.util.TrackerId;
import com.lanrito.androidwebviewselection.BTWebView;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.londatiga.android.TwitterPost;

@SuppressLint("JavascriptInterface")
public class EpubReaderActivity extends Activity {
    private static final int SWIPE_MIN_DISTANCE = 100;
    /**
     * Callback address handed to TwitterLoginTask when no Twitter login is stored yet.
     */
    public static final String TWITTER_CALLBACK_URL = "oauth://t4jepub";
    /**
     * Highlights that saveNote deletes by id before it inserts a new note; saveNote then empties
     * the list. The list is static, so its contents outlive a single activity instance.
     */
    public static ArrayList dbHLValue = new ArrayList();
    /**
     * Created in initUI. showSearchProgress dereferences it, so calling that before any instance
     * has run initUI throws NullPointerException.
     */
    private static ProgressDialog searchProgress;
    /**
     * Third WebView, handed to SearchDialog, so a search runs without disturbing the visible page.
     * It is static, so code without an activity reference can reach it.
     */
    public static WebView wvERRenderViewSearch;
    /**
     * Position values written by the page bridge and goToPage: nowat holds the currpage value from
     * JSInterface.setPageCount, nowatpage copies currentPageIndex, and nowatpagewidth is that page
     * number times the view width.
     */
    public static int nowat = 0;
    public static int nowatpage = 0;
    public static int nowatpagewidth = 0;
    public static int btWidth = 0;
    public static int btHeight = 0;
    public static boolean highMarkOn = false;
    public static String IMAGE_RESIZE = "";
    /**
     * Pixel gap between layout columns. Every page-to-scroll conversion uses a stride of view
     * width plus this gap, so at width 600 page 3 starts at 2 × 620 = 1240. goToPage,
     * goToInnerPage and both setxy bridges share this stride, so changing the value shifts all of
     * them together.
     */
    public static int columnGap = 20;
    public static boolean noPageMove = false;
    /**
     * 1-based page inside the current chapter. It is static and is written from the UI thread,
     * from both JavaScript bridges and from the navigation methods. Once the chapter reports its
     * count, setPageCount clamps it to pageCount.
     */
    public static int currentPageIndex = 1;
    /**
     * Copy of currentPageIndex taken just before a layout change resets that field to 1. When
     * config is set, JSInterface.setPageCount scales this value to the new chapter length.
     */
    public static int currentPage_Index = 1;
    /**
     * One map per spine chapter, in spine order, holding the first ("from") and last ("end") book
     * page of that chapter. The background counting pass appends to it and GetTotalPageCountFromDB
     * refills it. An empty list means the counts are unknown, and reloadWebView then starts a
     * counting pass.
     */
    public static ArrayList<HashMap<String, Integer>> ChapterPageCount = new ArrayList<HashMap<String, Integer>>();
    /**
     * Spine item ids, parallel to links. JSInterface.onready looks up the current chapter's
     * media-overlay path by its id here.
     */
    static String[] chapterIDs;
    /**
     * File paths of the spine chapters; they may contain backslashes and URL escapes. index and
     * backgroundIndex are positions in this array, and its length is the chapter count used in
     * every progress percentage.
     */
    public static String[] links;
    /**
     * Player for audio chosen from a chapter's audio icon. Media-overlay clips use the separate
     * overlaymp.
     */
    static MediaPlayer mp;
    public static int fontSize;
    /**
     * Overlay clip start and end in milliseconds, set by JSInterface.mediaPath or mediaStartEnd.
     */
    static int startmp;
    static int endmp;
    /**
     * Full paths of the choices last offered by selectAudio and selectVideo, in the same order as
     * the file names shown in the chooser dialog.
     */
    static String[] audioPaths;
    static String[] videoPaths;
    /**
     * onBackPressed starts a sync path only while this is true, and clears it once a path has been
     * chosen.
     */
    static boolean boolNeedSync;
    static String videoPath = "";
    public static String chapterFolderPath = "";
    public static boolean NEED_RELOAD = false;
    boolean fromSplash;
    Animation animation;
    boolean audioFlag;
    AudioStringParser audioPathDetails;
    ImageButton bERBookmark;
    private ImageButton bERNote;
    /**
     * Page number and page count saved for a position in another chapter. When isDifferentChapter
     * is set, JSInterface.setPageCount scales beanPageNumber by the ratio of the new pageCount to
     * beanTotalPageCount.
     */
    public int beanChapterIndex;
    public int beanPageNumber;
    public int beanTotalPageCount;
    SeekBar bookSeekBar;
    String book_fileid;
    String bookname;
    PageBookmarkState checkBookmarkPage;
    boolean config;
    ExpandableListView elvERMenu;
    ImageView epPlay;
    ReaderSettingsAdapter expandAdapter;
    Feed feed;
    private boolean firstClickOfOptionMenu;
    GestureDetector gestureDetector;
    boolean hasAudio;
    /**
     * Top of a rectangle reported by JSInterface.logRect. JSInterface.setxy turns it into a
     * vertical page offset and may flip its sign in place.
     */
    int htmltop;
    PlaceholderHolder imagePathDetails;
    int videoIndex;
    int audioIndex;
    public boolean isDifferentChapter;
    private ImageView llERHome;
    private ImageView llERMenu;
    boolean loaded;
    ProgressBar loadingProgress;
    DrawerLayout mDrawerLayout;
    public com.google.android.gms.analytics.Tracker mGaTracker;
    LoginCallback mOnLoginListener;
    LogoutCallback mOnLogoutListener;
    SharedPreferences mSharedPreferences;
    ActivityResultHandler mSimpleFacebook;
    MediaPlayer overlaymp;
    /**
     * Number of pages in the loaded chapter, as reported by its script. Navigation sets it to 0
     * while a chapter loads, and RightToLeft compares currentPageIndex against it.
     */
    public int pageCount;
    SharedPreferences preferences;
    private ProgressDialog progressDialog;
    TextView progressTipChapterName;
    TextView progresstip;
    RelativeLayout reader_layout;
    private boolean smallTablet;
    boolean stopBackprocess;
    String strAnchor;
    private String strImgTag;
    TwitterPost twitterPost;
    Timer timer;
    RelativeLayout tooltipRL;
    ProgressBar totalBookProgress;
    boolean totalPageProgression;
    TextView tvERPageCount;
    private TextView tvERTitle;
    boolean videoFlag;
    VideoStringParser videoPathDetails;
    View viewFade;
    public WebView wvERRenderView;
    public WebView wvERRenderViewBackground;
    PostCallback onPublishListener = null;
    /**
     * Highlights of the current chapter, loaded in reloadWebView. When the list is not empty,
     * setPageCount posts RestoreHighlightsRunnable after layout.
     */
    ArrayList storedHL = new ArrayList();
    ArrayList<Highlight> itemListHL = new ArrayList<Highlight>();
    boolean mMenuVisible = true;
    /**
     * Chapter of a bookmark being opened, or -1. initializeRenderWebView recomputes
     * currentBookPage only when this names a chapter other than index.
     */
    public int bookmarkIndex = -1;
    boolean confirmbuttonclick = false;
    boolean completed = false;
    public String chapterpath = "";
    String mediaOverPath = "";
    /**
     * Set by getOrientation to "LANDSCAPE" or "PORTRAIT". It keys both the stored page ranges and
     * the last-read row, so values saved in one orientation are never read back in the other.
     */
    String orient_string = null;
    int timeDelay = 1000;
    /**
     * Position of the current chapter in links, chapterIDs and ChapterPageCount.
     */
    public int index = 0;
    /**
     * Next chapter the background counting pass will load. reloadWebView loads chapter 0 and
     * leaves this at 1.
     */
    public int backgroundIndex = 0;
    /**
     * Running total of book pages. During counting it grows by each reported chapter's length;
     * afterwards it equals the last chapter's end. Settings changes reset it to 0.
     */
    public int totalBookPageCount = 0;
    /**
     * Holds the total that onConfigurationChanged had just before it reset totalBookPageCount.
     */
    public int totalBookPageCountChange = 0;
    /**
     * 1-based page across the whole book: the chapter's from value plus currentPageIndex - 1. With
     * from 41 and page 3 it is 43.
     */
    int currentBookPage = 1;
    /**
     * True until getLastReadBookPage has run once, so a later startLoadingProcess does not jump
     * back to the saved position.
     */
    boolean restoreLastPage = true;
    /**
     * Set when LeftToRight steps into the previous chapter. setPageCount then opens that chapter
     * at its last page instead of its first.
     */
    boolean pageBack = false;
    boolean tracking = false;
    /**
     * True while the background pass counts pages. reloadWebView starts a new pass only while this
     * is false, and onConfigurationChanged clears it.
     */
    boolean backProcessRunning = false;
    /**
     * Maps each TOC path to its title; tocLinks keeps the same paths in order. startLoadingProcess
     * fills both.
     */
    HashMap linkAndChapter = new HashMap();
    ArrayList<String> tocLinks = new ArrayList<String>();
    private ArrayList chapterNames = new ArrayList();
    private ArrayList clickedPositions = new ArrayList();
    float backLightValue = 0.3f;
    private ArrayList mediaUrl = new ArrayList();
    CookieManager cManager = CookieManager.getInstance();
    String inBuf = "";
    String posterImagValue = "";
    String posterImage = "";
    String audioScript = "";
    String PAGE_HTML2 = "";
    String tempImg = "";
    String videoScript = "";
    boolean imageFlag = false;
    /**
     * Receives messages 0, 1 and 2 from the JavaScript bridges. The Handler is built during
     * construction on the main thread, so the messages are handled there rather than on the bridge
     * thread.
     */
    Handler handler = new Handler(new ReaderMessageHandler(
            EpubReaderActivity.this));

    /**
     * Serializes ChapterPageCount as comma-separated from-end pairs, the format
     * GetTotalPageCountFromDB parses back. Ranges 1–10 and 11–15 become "1-10,11-15"; an empty
     * list gives an empty string.
     */
    private String GetConcatenateString() {
        StringBuilder stringBuilder = new StringBuilder();
        String delim = "";
        for (HashMap temp : EpubReaderActivity.ChapterPageCount) {
            String text = temp.get("from") + "-" + temp.get("end");
            stringBuilder.append(delim).append(text);
            delim = ",";
        }
        return stringBuilder.toString();
    }

    /**
     * Loads the saved chapter ranges for the current book and orientation into ChapterPageCount,
     * after clearing it. orient_string must already be set by getOrientation. When no row matches,
     * the list stays empty and totalBookPageCount keeps its current value.
     */
    private void GetTotalPageCountFromDB() {
        DatabaseHelper databaseHelper = new DatabaseHelper(
                EpubReaderActivity.this, "eKTab", null, 1);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cur = db.rawQuery(
                "select * from totalpagecount where book_id=? and orientation=?",
                new String[] { preferences.getString("bookid", ""),
                        String.valueOf(orient_string) });
        EpubReaderActivity.ChapterPageCount.clear();
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                int totalPageCount = cur.getInt(cur
                        .getColumnIndex("total_page_count"));
                totalBookPageCount = totalPageCount;
                String chapterPageCount = cur.getString(cur
                        .getColumnIndex("chapter_page_count"));
                // Parses the stored pairs: "1-10,11-15" yields {from 1, end 10} and {from 11, end
                // 15}. A malformed pair throws NumberFormatException or
                // ArrayIndexOutOfBoundsException, which is not caught here; both callers wrap this
                // method in try/catch.
                String[] pageRanges = chapterPageCount.split(",");
                for (int j = 0; j < pageRanges.length; j++) {
                    HashMap<String, Integer> temp = new HashMap<String, Integer>();
                    String[] split = pageRanges[j].split("-");
                    temp.put("from", Integer.parseInt(split[0]));
                    temp.put("end", Integer.parseInt(split[1]));
                    EpubReaderActivity.ChapterPageCount.add(temp);
                }
            } while (cur.moveToNext());
        }
        cur.close();
        db.close();

    }

    /**
     * Writes the current ChapterPageCount string and totalBookPageCount as a new row in
     * totalpagecount for this book and orientation. It always inserts. The settings-change methods
     * clear the whole table, so a later GetTotalPageCountFromDB finds only ranges counted after
     * the change.
     */
    final void StorePageCountValuesToDB() {
        DatabaseHelper databaseHelper = new DatabaseHelper(
                EpubReaderActivity.this, "eKTab", null, 1);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        String pageCount = GetConcatenateString();
        try {

            ContentValues cv = new ContentValues();
            cv.put("book_id", preferences.getString("bookid", ""));
            cv.put("chapter_page_count", pageCount);
            cv.put("total_page_count",
                    totalBookPageCount);
            cv.put("orientation", orient_string);

            db.insert("totalpagecount", null, cv);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Attaches the activity's listeners to views that initUI looked up, so it must run after
     * initUI. The chrome client set here replaces the plain WebChromeClient from initUI, because
     * onCreate calls this method second.
     */
    private void actionUI() {
        try {
            animation.setAnimationListener(new FadeOutListener(this));
            epPlay.setOnClickListener(new PlayPauseClickListener(
                    EpubReaderActivity.this));


            reader_layout.setOnTouchListener(new ReaderTouchListener(this));

            bookSeekBar
                    .setOnSeekBarChangeListener(new SeekBarListener(
                            EpubReaderActivity.this));

            llERMenu.setOnClickListener(new MenuDrawerClickListener(
                    EpubReaderActivity.this));

            elvERMenu.setOnGroupClickListener(new GroupClickListener(
                    EpubReaderActivity.this));
            elvERMenu.setOnChildClickListener(new ReaderChildClickListener(
                    this));

            wvERRenderView
                    .setOnKeyListener(new EpubKeyListener(
                            EpubReaderActivity.this));

            wvERRenderView.setWebChromeClient(new EpubChromeClient(
                    EpubReaderActivity.this));

            llERHome.setOnTouchListener(new ReaderExitTouchListener(
                    EpubReaderActivity.this));

            bERBookmark.setOnTouchListener(new EpubBookmarkTouchListener(
                    EpubReaderActivity.this));

            bERNote.setOnTouchListener(new AddNoteTouchListener(
                    EpubReaderActivity.this));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Set the values of bookmark
    private void addObjectToList(ArrayList itemList, int chapterIndex,
                                 int pageNoIndex, int totalPage, String chapterTitle,
                                 String totalCount, String bkLabelName) {

        // Wraps one bookmark row in a ReadingProgress and appends it to itemList. The last two
        // strings go into the book-id and book-title fields; getBookmarkDetails passes the
        // percentage text and the date there.
        try {
            ReadingProgress dto = new ReadingProgress();
            dto.setChapterIndex(chapterIndex);
            dto.setPageNumber(pageNoIndex);
            dto.setTotalPages(totalPage);
            dto.setChapterTitle(chapterTitle);
            dto.setBookId(totalCount);
            dto.setBookTitle(bkLabelName);

            itemList.add(dto);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Set the values of Notes
    private void addObjectToNoteList(ArrayList mNoteObject, int chapterNum,
                                     int pageNum, int annoId, String chapterNo, String pageNo,
                                     String text, int updateannoId) {

        // Wraps one note row in a ReadingSession and appends it. getNotesDetails fills the
        // setters, in order, with page number, total page, chapter id, book title, the literal
        // "Chapter ", the note text and the note row id.
        try {
            ReadingSession dto = new ReadingSession();
            dto.setChapterNumber(chapterNum);
            dto.setPageNumber(pageNum);
            dto.setVersion(annoId);
            dto.setUserName(chapterNo);
            dto.setToken(pageNo);
            dto.setLastSync(text);
            dto.setRowId(updateannoId);
            mNoteObject.add(dto);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Set the font style
    final void changeFontStyle(int position) {
        // A new font style changes the layout, so every stored page count becomes invalid. The
        // current page is saved in currentPage_Index, AppConfig.chapterPageCount keeps the old
        // chapter length and config tells setPageCount to rescale. Both the in-memory ranges and
        // the totalpagecount table are cleared, so reloadWebView starts a fresh count. Page 6 of
        // an old 12-page chapter that now has 18 pages resumes at page 9.
        AelUtils.putIntPreference(getThis(), "FONT_STYLE", position);
        setCurrentBackgroundImage();
        setConfig(true);
        EpubReaderActivity.currentPage_Index = EpubReaderActivity.currentPageIndex;
        EpubReaderActivity.currentPageIndex = 1;
        AppConfig.chapterPageCount = pageCount;
        backgroundIndex = 0;
        EpubReaderActivity.ChapterPageCount.clear();
        totalBookPageCount = 0;
        new BookDao().clearTable(getThis(), "totalpagecount");
        initializeRenderWebView();
    }

    // Text Alignment TextStyle
    final void changeTextAlignment(int position) {
        // Positions 0 to 3 map to default, left, right and justify. Non-default values are applied
        // to the loaded page at once through pageAlignment and saved as a string; any other
        // position only stores the number. The page state is then reset as for a font change.
        if (position == 0) {
            pageAlignment("default");
            AelUtils.putStringPreference(getThis(), "alignment", "default");
        } else if (position == 1) {
            pageAlignment("left");
            AelUtils.putStringPreference(getThis(), "alignment", "left");
        } else if (position == 2) {
            pageAlignment("right");
            AelUtils.putStringPreference(getThis(), "alignment", "right");
        } else if (position == 3) {
            pageAlignment("justify");
            AelUtils.putStringPreference(getThis(), "alignment", "justify");
        }
        AelUtils.putIntPreference(getThis(), "ALIGNMENT", position);
        setConfig(true);
        EpubReaderActivity.currentPage_Index = EpubReaderActivity.currentPageIndex;
        EpubReaderActivity.currentPageIndex = 1;
        AppConfig.chapterPageCount = pageCount;
        backgroundIndex = 0;
        EpubReaderActivity.ChapterPageCount.clear();
        totalBookPageCount = 0;
        new BookDao().clearTable(getThis(), "totalpagecount");
        setCurrentBackgroundImage();
        initializeRenderWebView();
    }

    // Set the theme
    final void changeTheme(int position) {
        // Only theme 0 resets the saved page position and clears the totalpagecount table.
        // ChapterPageCount stays in memory, so reloadWebView does not start a new count. Other
        // themes only repaint the background and reload the chapter.
        AelUtils.putIntPreference(getThis(), "THEMES", position);

        if (position == 0) {
            setConfig(true);
            EpubReaderActivity.currentPage_Index = EpubReaderActivity.currentPageIndex;
            EpubReaderActivity.currentPageIndex = 1;
            AppConfig.chapterPageCount = pageCount;
            new BookDao().clearTable(getThis(), "totalpagecount");
        }
        setCurrentBackgroundImage();
        initializeRenderWebView();
    }

    /**
     * Builds the bookmark list for the TOC dialog from every bookmark row of the current book, and
     * returns whether any row existed. It reads some columns by name and others by position, so it
     * depends on the table's column order. The percentage is page_number / total_page × 100 with
     * at most two decimals: page 30 of 120 gives "25% ", page 1 of 3 gives "33.33% ".
     */
    private boolean getBookmarkDetails(ArrayList list) {
        boolean isAvailable = false;
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(
                    EpubReaderActivity.this, "eKTab", null, 1);
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            Cursor cur = db.rawQuery(
                    "select * from bookmark where book_id=?",
                    new String[] { preferences.getString("bookid", "") });
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    float percentage = 0.0f;
                    float pageFloatValue = cur.getInt(cur
                            .getColumnIndex("page_number"));
                    float totalPageCount = cur.getInt(cur
                            .getColumnIndex("total_page"));

                    percentage = (pageFloatValue / totalPageCount) * 100;
                    DecimalFormat newFormat = new DecimalFormat(
                            "##.##");
                    String totalPageString = newFormat.format(percentage);
                    totalPageString = totalPageString + "% ";
                    int pageNumber = cur.getInt(2);
                    String dateTime = cur.getString(4);
                    String chapterTitle = cur.getString(6);
                    int chapterId = cur.getInt(1);
                    int totalPages = cur.getInt(5);
                    addObjectToList(list, pageNumber, totalPages, chapterId,
                            chapterTitle, totalPageString, dateTime);
                } while (cur.moveToNext());
                isAvailable = true;
            } else {
                isAvailable = false;
            }
            cur.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAvailable;
    }


    /**
     * Sets smallTablet from the shorter screen side in density-independent pixels. A 1200×1920
     * screen at density 2 gives 600, which is not above 720, so smallTablet is true. onStart then
     * titles the page with the bookname field instead of re-reading the preference.
     */
    private void getDeviceSize() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            EpubReaderActivity.this.getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);
            float density = metrics.density;
            float minsize = Math.min(
                    metrics.widthPixels / density,
                    metrics.heightPixels / density);
            if (minsize > 720) {
                smallTablet = false;
            } else {
                smallTablet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the chapter and page saved for this book and the current orientation.
     * ChapterPageCount must already be loaded to compute currentBookPage: with chapter 2 starting
     * at book page 41 and saved page 3, it becomes 43. With no stored ranges, currentBookPage
     * keeps its old value.
     */
    private void getLastReadBookPage() {

        try {
            DatabaseHelper _dbHelper = new DatabaseHelper(
                    EpubReaderActivity.this, "eKTab", null, 1);
            SQLiteDatabase db = _dbHelper.getReadableDatabase();
            Cursor cur = db
                    .rawQuery(
                            "SELECT * FROM lastredbookDetails WHERE file_id =? AND filetype=?",
                            new String[] { String.valueOf(book_fileid),
                                    String.valueOf(EpubReaderActivity.this.getOrientation()) });
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                int chapterIndex = cur.getInt(3);
                int pageNumber = cur.getInt(4);
                cur.close();
                db.close();
                _dbHelper.close();
                index = chapterIndex;
                EpubReaderActivity.currentPageIndex = pageNumber;
                for (int i = 0; i < EpubReaderActivity.ChapterPageCount
                        .size(); i++) {
                    HashMap temp = EpubReaderActivity.ChapterPageCount
                            .get(i);
                    int from = (Integer) temp.get("from");
                    if (i == index) {
                        currentBookPage = from
                                + (EpubReaderActivity.currentPageIndex - 1);
                    }

                }

            }
            db.close();
            _dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared even when the lookup fails, so the saved position is tried only once per
        // activity instance.
        restoreLastPage = false;
    }

    /**
     * Builds the note list from the addnote rows of the current book and returns whether any
     * existed; addObjectToNoteList shows which column fills which field.
     */
    private boolean getNotesDetails(ArrayList list) {
        boolean isAvailable = false;
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(
                    EpubReaderActivity.this, "eKTab", null, 1);
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            Cursor cur = db.rawQuery("select * from addnote where book_id=?",
                    new String[] { preferences.getString("bookid", "") });
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                do {

                    int annotation_id = cur.getInt(cur
                            .getColumnIndex("page_number"));

                    String chapterName = cur.getString(cur
                            .getColumnIndex("book_title"));
                    int pgno = cur.getInt(cur.getColumnIndex("total_page"));
                    String pageNumber = cur.getString(cur
                            .getColumnIndex("add_note"));
                    String chapterNumber = "Chapter ";
                    int pagenumber = cur.getInt(cur
                            .getColumnIndex("chapter_id"));
                    int updateid = cur.getInt(cur
                            .getColumnIndex("addnote_id"));
                    addObjectToNoteList(list, annotation_id, pgno, pagenumber,
                            chapterName, chapterNumber, pageNumber, updateid);
                } while (cur.moveToNext());
                isAvailable = true;
            } else {
                isAvailable = false;
            }
            cur.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAvailable;
    }

    // get the previously stored preference values
    private void getPrefrenceValues() {
        // Reads the persisted reader settings into fields and applies the saved brightness at
        // once. The default font size is 35 on tablets and 22 otherwise. The keys book_id and
        // bookid differ: book_fileid, read from book_id, keys the last-read rows and chapter
        // highlights, while bookid keys bookmarks, notes and page counts.
        try {
            preferences = AelUtils.getPreferences(EpubReaderActivity.this);

            // font size config
            if (AppConfig.isTabletDevice(getThis())) {
                fontSize = preferences.getInt("fontSize", 35);
            } else {
                fontSize = preferences.getInt("fontSize", 22);
            }

            book_fileid = preferences.getString("book_id", "");
            bookname = preferences.getString("bookname", "");
            backLightValue = preferences.getFloat("brightness", 0.3F);
            AppConfig.applyBrightness(EpubReaderActivity.this, backLightValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the activity itself, for listener and helper code that needs the outer instance as a
     * Context.
     */
    final EpubReaderActivity getThis() {
        return this;
    }

    public static String getVideoPath() {
        return videoPath;
    }

    /**
     * Looks up the views, configures both WebViews and registers the JavaScript bridges. actionUI
     * and every reload use the fields set here, so this must run first.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initUI() {
        searchProgress = new ProgressDialog(getThis());
        searchProgress.setMessage("Searching...");

        mSimpleFacebook = ActivityResultHandler.getInstance(this);
        animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_in_anim);
        progressTipChapterName = (TextView) findViewById(R.id.progressTipChapterName);
        tooltipRL = (RelativeLayout) findViewById(R.id.tooltipRL);
        progresstip = (TextView) findViewById(R.id.progresstip);
        reader_layout = (RelativeLayout) findViewById(R.id.reader_layout);
        viewFade = findViewById(R.id.viewFade);
        viewFade.setVisibility(View.INVISIBLE);
        totalBookProgress = (ProgressBar) findViewById(R.id.bookProgress);
        bookSeekBar = (SeekBar) findViewById(R.id.seekbarProgress);
        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // For Arabic books the progress bar and seek bar are turned 180 degrees, so they fill from
        // right to left.
        if (AelUtils.getStringPreference(getThis(), "bookLang", "en").equals("ar")) {
            Log.i("Toggle if", "menu");
            totalBookProgress.setRotation(180);
            bookSeekBar.setRotation(180);
        } else {
            Log.i("Toggle else", "menu");
        }

        elvERMenu = (ExpandableListView) findViewById(R.id.elvERMenu);
        elvERMenu.setGroupIndicator(null);
        llERMenu = (ImageView) findViewById(R.id.ivERMenu);
        expandAdapter = new ReaderSettingsAdapter(getThis());
        elvERMenu.setAdapter(expandAdapter);

        tvERTitle = (TextView) findViewById(R.id.tvERTitle);
        tvERPageCount = (TextView) findViewById(R.id.tvERPageCount);
        epPlay = (ImageView) findViewById(R.id.txtplay);
        // The cast needs the layout to declare a BTWebView for this id; any other view class makes
        // it throw.
        wvERRenderView = (BTWebView) findViewById(R.id.wvERRenderView);
        wvERRenderViewBackground = (WebView) findViewById(R.id.wvERRenderView_background);
        wvERRenderViewSearch = (WebView) findViewById(R.id.wvERRenderView_search);
        llERHome = (ImageView) findViewById(R.id.ivERHome);
        bERBookmark = (ImageButton) findViewById(R.id.bERBookmark);
        bERBookmark.setTag(1);

        bERNote = (ImageButton) findViewById(R.id.bERNote);

        // The page script calls back under the name "interface", the background view under
        // "Backgroundinterface", and media taps under "AndroidFunction", the name the scripts from
        // gethtml and gethtmlAudio call. Renaming any of them cuts those calls off.
        wvERRenderView.setWebViewClient(new ReaderWebViewClient(
                EpubReaderActivity.this));

        wvERRenderView.setWebChromeClient(new WebChromeClient());
        wvERRenderView.getSettings().setJavaScriptEnabled(true);
        wvERRenderView.addJavascriptInterface(new JSInterface(this),
                "interface");
        wvERRenderView.setHorizontalScrollBarEnabled(false);
        wvERRenderView.setVerticalScrollBarEnabled(false);
        // Fixed 100% scale, with no wide viewport and no overview mode. goToPage and the setxy
        // bridges convert between scroll offsets and pages using the view's pixel width, which
        // relies on this scale.
        wvERRenderView.setInitialScale(100);
        wvERRenderView.getSettings().setLoadWithOverviewMode(false);
        wvERRenderView.getSettings().setUseWideViewPort(false);

        // The background view renders chapters only so their pages can be counted; its bridge
        // appends one range per chapter.
        wvERRenderViewBackground
                .setWebViewClient(new BackgroundWebViewClient(
                        EpubReaderActivity.this));
        wvERRenderViewBackground.getSettings().setJavaScriptEnabled(true);
        wvERRenderViewBackground.addJavascriptInterface(
                new JSInterfaceBackground(EpubReaderActivity.this),
                "Backgroundinterface");
        wvERRenderViewBackground.setHorizontalScrollBarEnabled(false);
        wvERRenderViewBackground.setVerticalScrollBarEnabled(false);
        wvERRenderViewBackground.setInitialScale(100);
        wvERRenderViewBackground.getSettings().setLoadWithOverviewMode(false);
        wvERRenderViewBackground.getSettings().setUseWideViewPort(false);

        llERHome.setVisibility(View.GONE);

        MediaTapInterface mediaTapInterface = new MediaTapInterface(EpubReaderActivity.this, this);
        wvERRenderView
                .addJavascriptInterface(mediaTapInterface, "AndroidFunction");
        // The detector receives every touch from dispatchTouchEvent, so GestureListener sees
        // swipes on the whole screen.
        gestureDetector = new GestureDetector(EpubReaderActivity.this,
                new GestureListener(EpubReaderActivity.this));
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // READER_STYLE 1 gives a book-effect background whose image depends on the book language.
        if (AelUtils.getIntPreference(getThis(), "READER_STYLE", 1) == 1) {
            if (AelUtils.getStringPreference(getThis(), "bookLang", "en").equals("ar")) {
                reader_layout.setBackgroundResource(R.drawable.book_effect_bg_ar);
                AelUtils.getBooleanPreference(getThis(), "rtl_settings", true);

            } else {
                reader_layout.setBackgroundResource(R.drawable.book_effect_bg_en);
                AelUtils.getBooleanPreference(getThis(), "rtl_settings", false);
            }
        }

        // Callbacks used by the Facebook share and login calls in showFacebookDialog and
        // showShareDialog.
        onPublishListener = new FacebookPostCallback(EpubReaderActivity.this);
        mOnLogoutListener = new EpubLogoutCallbackListener(EpubReaderActivity.this);
        mOnLoginListener = new LoginResultHandler(EpubReaderActivity.this);
    }

    // Lock the screen to its current orientation
    final void lockScreenOrientation() {
        // Pins the current orientation. Any landscape or portrait state, including the reverse
        // ones, maps to the normal constant. unlockScreenOrientation hands the choice back to the
        // sensor.
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    // Save Note To DataBase
    final void saveNote(String noteText, String selectedtext) {
        // Marks the stored selection as a note in the page and saves it. The selection offsets
        // come from the addnotestartpos and addnoteendpos preferences, which are -1 when none is
        // set. If updatehigh_id names an existing highlight, only its note text is updated.
        // Otherwise the highlights in dbHLValue are deleted, and a new NOTE row is inserted for
        // the chapter held in chapter_index.
        int updateHigh_Id = preferences.getInt("updatehigh_id", -1);
        BookDao bookDao = new BookDao();
        Date d = new Date();
        String datetimestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(d.getTime());
        Log.i("123", "Old : " + updateHigh_Id);

        int readerStyle = AelUtils.getIntPreference(getThis(), "THEMES", 0);
        String note_type = null;
        // Theme 2 uses the night variant for the mark drawn on the page; the database row is
        // always written with NOTE.
        if (readerStyle == 2) {
            note_type = HighlightType.NOTENIGHT.getValue();
        } else {
            note_type = HighlightType.NOTE.getValue();
        }

        // Calls the page function setselectionrange with the body, the start and end offsets and
        // the style name. It must run before the reset at the end of this method, which sets both
        // offsets back to -1.
        wvERRenderView.loadUrl("javascript:(function(){setselectionrange("
                + "document.body"
                + ","
                + preferences.getInt("addnotestartpos", -1)
                + ","
                + preferences.getInt("addnoteendpos", -1)
                + ",'"
                + note_type + "');})()");

        if (updateHigh_Id > -1) {
            preferences.edit().putInt("updatehigh_id", -1);
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("note_text", noteText);
            bookDao.updateHighlightId(getThis(), updateHigh_Id,
                    contentvalues);
            Toast.makeText(EpubReaderActivity.this,
                    getResources().getString(R.string.noteUpdated), Toast.LENGTH_SHORT).show();
        } else {

            if (dbHLValue.size() > 0) {
                for (int i = 0; i < dbHLValue.size(); i++) {
                    bookDao.deleteHighlight(getThis(),
                            ((Highlight) dbHLValue.get(i)).getId());
                }
                dbHLValue.clear();
            }

            // The new row's id string is "Android" followed by the current maximum id from
            // getMaxHighlightId, for example "Android17".
            int hlId = bookDao.getMaxHighlightId(getThis());
            bookDao
                    .insertHighlight(
                            getThis(),
                            preferences.getInt("addnotestartpos", -1),
                            preferences.getInt("addnoteendpos", -1),
                            selectedtext,
                            preferences.getString("bookid", ""),
                            preferences.getInt("chapter_index", -1),
                            datetimestamp,
                            HighlightType.NOTE.getValue(),
                            noteText, "Android"
                                    + hlId);
            Toast.makeText(EpubReaderActivity.this,
                    getResources().getString(R.string.noteCreated), Toast.LENGTH_SHORT).show();
        }

        // Clears every pending-note value, so the next showNoteDialog starts empty and with no
        // highlight to update.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("addnotedetails", "");
        editor.putString("selectedaddnotedetails", "");
        editor.putString("addnotetimestamp", "");
        editor.putInt("addnotestartpos", -1);
        editor.putInt("addnoteendpos", -1);
        editor.putInt("high_id", -1);

        editor.commit();
    }

    /**
     * Sets the background for the device class, reader style and theme. Themes 0, 1 and 2 each
     * give the drawer a fixed color; other values leave it unchanged. On tablets with READER_STYLE
     * 1 the reader layout gets the book-effect image for the book's language; otherwise it gets
     * the transparent background.
     */
    final void setCurrentBackgroundImage() {
        if (AppConfig.isTabletDevice(getThis())) {
            if (AelUtils.getStringPreference(getThis(), "bookLang", "en").equals("ar")) {

            }

            if (AelUtils.getIntPreference(getThis(), "READER_STYLE", 1) == 1) {
                AelUtils.putIntPreference(getThis(), "READER_STYLE", 1);
                if (AelUtils.getStringPreference(getThis(), "bookLang", "en").equals("ar")) {
                    reader_layout.setBackgroundResource(R.drawable.book_effect_bg_ar);
                    AelUtils.getBooleanPreference(getThis(), "rtl_settings", true);
                } else {
                    reader_layout.setBackgroundResource(R.drawable.book_effect_bg_en);
                    AelUtils.getBooleanPreference(getThis(), "rtl_settings", false);
                }
                if (AelUtils.getIntPreference(getThis(), "THEMES", 0) == 0) {
                    mDrawerLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else if (AelUtils.getIntPreference(getThis(), "THEMES", 0) == 1) {
                    mDrawerLayout.setBackgroundColor(Color.parseColor("#EAE6DB"));
                } else if (AelUtils.getIntPreference(getThis(), "THEMES", 0) == 2) {
                    mDrawerLayout.setBackgroundColor(Color.parseColor("#000000"));
                }

            } else {
                reader_layout.setBackgroundResource(R.drawable.transparent_bg_mobile);
                if (AelUtils.getIntPreference(getThis(), "THEMES", 0) == 0) {
                    mDrawerLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else if (AelUtils.getIntPreference(getThis(), "THEMES", 0) == 1) {
                    mDrawerLayout.setBackgroundColor(Color.parseColor("#EAE6DB"));
                } else if (AelUtils.getIntPreference(getThis(), "THEMES", 0) == 2) {
                    mDrawerLayout.setBackgroundColor(Color.parseColor("#000000"));
                }
            }


            if (AelUtils.getStringPreference(getThis(), "bookLang", "en").equals("ar")) {

            }

        } else {
            if (AelUtils.getIntPreference(getThis(), "THEMES", 0) == 0) {
                mDrawerLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else if (AelUtils.getIntPreference(getThis(), "THEMES", 0) == 1) {
                mDrawerLayout.setBackgroundColor(Color.parseColor("#EAE6DB"));
            } else if (AelUtils.getIntPreference(getThis(), "THEMES", 0) == 2) {
                mDrawerLayout.setBackgroundColor(Color.parseColor("#000000"));
            }
            reader_layout.setBackgroundResource(R.drawable.transparent_bg_mobile);
        }
    }

    /**
     * Saves the chapter index and page for book_fileid in the current orientation. It updates the
     * matching row first and inserts only when no row changed, so each book and orientation keeps
     * one row. onPause and onBackPressed call it.
     */
    final void setLastReadBookPage() {
        DatabaseHelper databaseHelper = new DatabaseHelper(
                EpubReaderActivity.this, "eKTab", null, 1);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {

            ContentValues cvLastread = new ContentValues();
            cvLastread.put("file_id", book_fileid);
            cvLastread.put("chapter_index", index);
            cvLastread.put("page_no", EpubReaderActivity.currentPageIndex);
            cvLastread.put("filetype",
                    EpubReaderActivity.this.getOrientation());
            int result = db.update(
                    "lastredbookDetails",
                    cvLastread,
                    "file_id=? AND filetype=?",
                    new String[] { String.valueOf(book_fileid),
                            String.valueOf(EpubReaderActivity.this.getOrientation()) });

            if (result == 0) {

                db.insert("lastredbookDetails", null, cvLastread);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // for sync local to server while click
    final void showAlertForSyncLocal2Server() {
        // Asks before leaving whether to upload local annotations. onBackPressed does not finish
        // the activity on this path, so what happens next rests with the two listeners.
        try {
            final AlertDialog.Builder showSyncAlert = new AlertDialog.Builder(this);
            showSyncAlert.setCancelable(true).setMessage(
                    getResources().getString(R.string.syncserver));
            showSyncAlert.setPositiveButton(
                    getResources().getString(R.string.yes),
                    new SyncConfirmListener(this));
            showSyncAlert.setNegativeButton(
                    getResources().getString(R.string.no),
                    new ExitConfirmListener(this));
            showSyncAlert.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // for sync server to local while click
    private void showAlertForSyncServerWithLocal() {
        // Asks at startup whether to fetch annotations from the server. On this path onCreate does
        // not start loading itself and leaves that to the dialog's listeners.
        try {
            final AlertDialog.Builder showSyncAlert = new AlertDialog.Builder(this);
            showSyncAlert.setCancelable(true).setMessage(
                    getResources().getString(R.string.syncserver));
            showSyncAlert.setPositiveButton(
                    getResources().getString(R.string.yes),
                    new ServerLoadConfirmListener(this));
            showSyncAlert.setNegativeButton(
                    getResources().getString(R.string.no),
                    new LoadingConfirmListener(this));
            showSyncAlert.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares reading progress while online. Progress is (page in chapter / pageCount + chapter
     * index) / chapter count × 100, rounded: page 3 of 6 in chapter index 2 of 10 gives (0.5 + 2)
     * / 10 × 100 = 25. When not logged in, it starts a login instead of publishing.
     */
    private void showFacebookDialog() {
        NetworkStatus ns = new NetworkStatus(this);
        if (ns.isOnline()) {
            mSimpleFacebook = ActivityResultHandler.getInstance(this);
            float totalpage = (float) (Math
                    .round(((float) EpubReaderActivity.currentPageIndex / (float) pageCount + (float) index)
                            / EpubReaderActivity.links.length * 100));

            if (mSimpleFacebook.isLoggedIn()) {
                Log.i("simplesession-2", "XXX:" + mSimpleFacebook.isLoggedIn());
                String thumpImage = AelUtils.getPreferences(EpubReaderActivity.this)
                        .getString("Thumbnail_Img", "");
                String bookname = AelUtils.getPreferences(EpubReaderActivity.this)
                        .getString("booktitle", "").replace(".epub", "")
                        .replace(".pdf", "");
                publishFeedDialog(totalpage + " Percentage from " + bookname,
                        thumpImage);
            } else {
                mSimpleFacebook.login(mOnLoginListener);
                if (AppConfig.socialLoggedIn) {
                    mSimpleFacebook.logout(mOnLogoutListener);
                }
            }
        } else {
            new AlertDialog.Builder(
                    EpubReaderActivity.this)
                    .setMessage(R.string.unabletoconnect)
                    .setNeutralButton("ok", null).show();
        }
    }

    /**
     * Opens search on the hidden search WebView, leaving the visible page where it is.
     */
    final void showSearchDialog() {
        new SearchDialog(getThis(),
                EpubReaderActivity.wvERRenderViewSearch);
    }

    /**
     * Static so the bridge and search code can toggle it. hide keeps the dialog object, so it can
     * be shown again.
     */
    public static void showSearchProgress(boolean show) {
        if (show) {
            searchProgress.show();
        } else {
            searchProgress.hide();
        }
    }

    /** Share-group menu entry (0 Facebook, 1 Twitter). */
    final void shareReadingProgress(int position) {
        showShareDialog(position);
    }

    /**
     * Position 0 shares to Facebook and 1 to Twitter; other positions do nothing. For Facebook
     * without a login, the login is started and showFacebookDialog is called right away, so it
     * sees the login state of that moment.
     */
    private void showShareDialog(int position) {

        Log.i("testest", "test==twit social" + AppConfig.socialLoggedIn);
        Log.i("testest", "test face==for social" + mSimpleFacebook.isLoggedIn());
        mSimpleFacebook = ActivityResultHandler.getInstance(this);

        if (position == 0) {

            if (mSimpleFacebook.isLoggedIn()) {
                showFacebookDialog();
            } else {
                Log.i("test", "test222");
                mSimpleFacebook.login(mOnLoginListener);

                showFacebookDialog();
            }

        } else if (position == 1) {
            showTwitterDialog();
        }
    }

    /**
     * Passes the same progress figure as CalculateTotalPercentage, unrounded, to the share
     * listener. With a stored Twitter login, it first asks whether to drop that user: yes logs
     * out, no shares. Without a login, it starts TwitterLoginTask on the thread pool.
     */
    private void showTwitterDialog() {
        Log.i("testest", "test==twit social" + AppConfig.socialLoggedIn);
        NetworkStatus ns = new NetworkStatus(getApplicationContext());
        float totalpage = ((float) EpubReaderActivity.currentPageIndex / (float) pageCount + (float) index)
                / EpubReaderActivity.links.length * 100;

        if (ns.isOnline()) {
            if (mSharedPreferences.getBoolean("isTwitterLogedIn", false)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(
                        getResources().getString(R.string.deleteCurrentTwitterUser))
                        .setCancelable(false)
                        .setPositiveButton("Yes", new TwitterLogoutListener(this))
                        .setNegativeButton("No", new TwitterShareClickListener(this, totalpage));
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                new TwitterLoginTask(this, TWITTER_CALLBACK_URL)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            new AlertDialog.Builder(
                    EpubReaderActivity.this)
                    .setMessage(R.string.unabletoconnect)
                    .setNeutralButton("ok", null).show();
        }
    }

    /**
     * Lets the sensor choose the orientation again, undoing lockScreenOrientation.
     */
    final void unlockScreenOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Book progress in whole percent from chapter position and page: page 2 of 4 in chapter index
     * 5 of 20 gives (0.5 + 5) / 20 × 100 = 27.5, rounded to 28.
     */
    public float CalculateTotalPercentage() {
        float totalpageint = ((float) EpubReaderActivity.currentPageIndex / (float) pageCount + (float) index)
                / EpubReaderActivity.links.length * 100;
        totalpageint = Math.round(totalpageint);
        return totalpageint;
    }

    // bookmark functions

    protected void CheckBookMark() {
        // Refreshes the bookmark icon for the current chapter and page, using pageCount and
        // currentPageIndex as last reported by the page.
        checkBookmarkPage = new PageBookmarkState(EpubReaderActivity.this,
                preferences.getString("bookid", ""), index);
        checkBookmarkPage.updateBookmarkIconByRatio(
                bERBookmark, pageCount,
                EpubReaderActivity.currentPageIndex);

    }

    // InnerLinks Processing
    public void InnerLinkProcessing(String navlink) {
        int innerlinkContained = navlink.indexOf('#');

        if (innerlinkContained > 0) {
            String linktotal = navlink.substring(0, innerlinkContained);

            for (int i = 0; i < links.length; i++) {
                if (("file://" + links[i].replace("\\", "/"))
                        .equals(decodeURL(linktotal))) {
                    strAnchor = navlink.substring(innerlinkContained + 1,
                            navlink.length());
                    index = i;
                    pageCount = 0;
                    EpubReaderActivity.currentPageIndex = 1;

                    if (EpubReaderActivity.ChapterPageCount.size() != 0) {

                        if (index < EpubReaderActivity.ChapterPageCount
                                .size()) {
                            HashMap temp = EpubReaderActivity.ChapterPageCount
                                    .get(index);
                            int from = (Integer) temp.get("from");
                            currentBookPage = from;
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < links.length; i++) {
                if (("file://" + links[i].replace("\\", "/"))
                        .equals(decodeURL(navlink))) {
                    index = i;
                    pageCount = 0;
                    EpubReaderActivity.currentPageIndex = 1;
                    if (EpubReaderActivity.ChapterPageCount.size() != 0) {

                        if (index < EpubReaderActivity.ChapterPageCount
                                .size()) {
                            HashMap temp = EpubReaderActivity.ChapterPageCount
                                    .get(index);
                            int from = (Integer) temp.get("from");
                            currentBookPage = from;
                        }
                    }
                }

            }

        }
    }

    // Left swipe to right
    public void LeftToRight() {
        // Goes back one page. Inside a chapter it scrolls one stride left. On a chapter's first
        // page it selects the previous chapter and sets pageBack, so setPageCount opens it at its
        // last page, then reloads. On the book's first page it shows a toast that is cancelled
        // after 500 ms.
        if (EpubReaderActivity.currentPageIndex > 1) {
            currentBookPage = currentBookPage - 1;
            goToPage(--EpubReaderActivity.currentPageIndex);
        } else {
            if (index > 0) {
                pageBack = true;
                index--;
                wvERRenderView.scrollTo(0, 0);
                EpubReaderActivity.currentPageIndex = 1;
                loaded = false;
                pageCount = 0;
                currentBookPage = currentBookPage - 1;
                reloadWebView();
            } else {
                if (index == 0 && EpubReaderActivity.currentPageIndex == 1) {
                    Toast toast = Toast.makeText(
                            this,
                            getResources().getString(
                                    R.string.firstPage), Toast.LENGTH_SHORT);
                    toast.show();
                    new Handler().postDelayed(new ToastCancelRunnable(this, toast), 500);
                }
            }
        }
    }

    // Right swipe to left
    public void RightToLeft() {
        // Goes forward one page. Past a chapter's last page it loads the next chapter at page 1;
        // on the book's last page it shows a toast that is cancelled after 500 ms.
        if (EpubReaderActivity.currentPageIndex < pageCount) {
            currentBookPage = currentBookPage + 1;
            goToPage(++EpubReaderActivity.currentPageIndex);
        } else {
            // True when a later chapter exists; currentBookPage moves on by one, to the next
            // chapter's first book page.
            if (index < links.length - 1) {
                index++;
                pageBack = false;
                pageCount = 0;
                loaded = false;
                currentBookPage = currentBookPage + 1;
                EpubReaderActivity.currentPageIndex = 1;
                reloadWebView();
            } else {
                if ((index == links.length - 1)
                        && (EpubReaderActivity.currentPageIndex == pageCount)) {
                    Toast toast = Toast.makeText(
                            this,
                            getResources().getString(
                                    R.string.lastPage), Toast.LENGTH_SHORT);
                    toast.show();
                    new Handler().postDelayed(new ToastCanceler(this, toast), 500);
                }
            }
        }
    }

    // player for music
    public void audioPlayer(String userHomePath, String audiopathdetails) {
        // Plays an audio file chosen in the chooser. Audio already marked as playing is stopped
        // and reset first. The new player is built from the folder and file name joined by "/".
        SharedPreferences.Editor editor = preferences.edit();
        boolean playingstate = preferences.getBoolean("playAudio", false);
        if (playingstate) {
            editor.putBoolean("playAudio", false).commit();
            if (mp != null) {
                mp.stop();
                mp.reset();
            }
        }

        try {
            mp = MediaPlayer.create(EpubReaderActivity.this,

                    Uri.parse(userHomePath + "/" + audiopathdetails));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // MediaPlayer.create returns null when the file cannot be opened; playback is then
        // skipped.
        if (mp != null) {
            mp.start();
        }
        editor.putBoolean("playAudio", true).commit();
    }

    // for adding audio overlays for each div with audio
    public String audioTagConversion(String row, String chapterName,
                                     String userHomePath) {
        // Replaces every audio element in a chapter's HTML with a clickable icon and a script
        // function initAudioN. N comes from audioIndex, which keeps counting across calls. Line
        // breaks become the token lineespacee first, because '.' in the pattern does not match
        // line terminators, and are restored afterwards. The rewritten text is returned only if
        // the document has </html> and at least one audio element matched; otherwise the original
        // is returned.
        AssetPrefsReader assetObj = new AssetPrefsReader();
        String myaudio = assetObj.readContent(row);
        String patternStr = "<audio.*?</audio>|<audio.*? [^/]+/>";
        Pattern pattern = Pattern.compile(patternStr);
        String htmlEndPatternStr = "</html>";
        Pattern htmlEndPattern = Pattern.compile(htmlEndPatternStr);
        String singleLineHtml = myaudio.replaceAll(
                System.getProperty("line.separator"), "lineespacee");
        Matcher matcher = pattern.matcher(singleLineHtml);
        Matcher htmlEndMatcher = htmlEndPattern.matcher(singleLineHtml);
        StringBuffer sb = new StringBuffer(4096);
        audioFlag = false;
        while (matcher.find()) {
            this.audioIndex++;
            audioFlag = true;

            // For the third element the replacement is a div linking to initAudio3, holding an img
            // with id aelaudio3 and videonum 3. The script appended right after defines
            // initAudio3.
            matcher.appendReplacement(sb, "<div>" + " <a href='javascript:return "
                    + "initAudio" + audioIndex + "();" + "'>" + " <img bookname='"
                    + bookname + "' id='aelaudio" + audioIndex
                    + "' src='file:///android_asset/audio48.png' chapname='"
                    + chapterName + "'  videonum='" + audioIndex + "'" + " onclick='"
                    + "javascript:return " + "initAudio" + audioIndex + "();" + "'/>"
                    + "</a>" + "</div>");
            gethtmlAudio(audioIndex);
            sb.append(audioScript);
        }
        // appendTail adds everything after the last match. Without it the rebuilt text would end
        // at the final replacement.
        if (htmlEndMatcher.find() && audioFlag) {
            matcher.appendTail(sb);
            myaudio = sb.toString().replaceAll("lineespacee",
                    System.getProperty("line.separator"));

        }

        return myaudio;
    }

    /**
     * URL-decodes as UTF-8; '+' also becomes a space. Returns an empty string if the encoding is
     * reported as unsupported.
     */
    protected String decodeURL(String strFromURL) {
        String strDecodedUrl = "";
        try {
            strDecodedUrl = java.net.URLDecoder.decode(strFromURL.toString(),
                    "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return strDecodedUrl;

    }

    /**
     * Deletes every row of the named table, using its own helper and connection.
     */
    public void delete(String tableName) {

        try {

            DatabaseHelper _databaseHelper = new DatabaseHelper(
                    EpubReaderActivity.this, "eKTab", null, 1);

            SQLiteDatabase deleteDB = _databaseHelper.getWritableDatabase();

            deleteDB.execSQL("delete from " + tableName);

            deleteDB.close();
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Passes every touch to normal view dispatch first and then to the gesture detector, so swipes
     * are seen even when a child such as the WebView consumed the event. The result reported to
     * the caller is always false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            super.dispatchTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            int eventaction = event.getAction();
            switch (eventaction) {
                case MotionEvent.ACTION_DOWN:
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public ArrayList getClickedPositions() {
        return clickedPositions;
    }

    public int getFontSize() {

        return fontSize;
    }

    /**
     * Refreshes orient_string from the current configuration and returns it. For an undefined
     * orientation the previous value is kept, which is null before any earlier call.
     */
    public String getOrientation() {
        // Get the screen orientation
        int rotation = getResources().getConfiguration().orientation;

        if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
            orient_string = "LANDSCAPE";
        } else if (rotation == Configuration.ORIENTATION_PORTRAIT) {
            orient_string = "PORTRAIT";
        }

        return orient_string;
    }

    public int getPageCount() {

        return pageCount;
    }

    /**
     * Builds, in videoScript, the script function initN for video icon N. It reads the icon's
     * chapname, bookname, videonum and src attributes and passes them to
     * AndroidFunction.showToast, joined by '/////'.
     */
    public void gethtml(int cntVideoImage) {
        videoScript = "\n"
                + "<script type='text/javascript'>\n function init"
                + cntVideoImage
                + "(){\n var imgPath=document.getElementById('aelvideo"
                + cntVideoImage
                + "');\n var chapName=imgPath.getAttribute('chapname');\n var bookName=imgPath.getAttribute('bookname');\n var videoNum=imgPath.getAttribute('videonum');\n var imgVal=imgPath.getAttribute('src');\n "
                + "AndroidFunction.showToast(chapName+'/////'+bookName+'/////'+videoNum+'/////'+imgVal);" + "\n}\n</script>";

    }

    /**
     * Audio counterpart of gethtml: builds initAudioN in audioScript, reading the aelaudioN icon's
     * attributes and calling AndroidFunction.showToastAudio.
     */
    public void gethtmlAudio(int cntAudioImage) {
        AelUtils.log("ENtered...2");
        audioScript = "\n" + "<script type='text/javascript'> \n"
                + " function initAudio" + cntAudioImage + "(){ \n"
                + " var imgPath=document.getElementById('aelaudio"
                + cntAudioImage + "'); var chapName=imgPath"
                + ".getAttribute('chapname'); var bookName=imgPath.getAttribute('bookname');"
                + " var videoNum=imgPath.getAttribute('videonum');"
                + " var imgVal=imgPath.getAttribute('src');"
                + " AndroidFunction.showToastAudio(chapName+'/////'+bookName+'/////'"
                + "+videoNum+'/////'+imgVal); \n } \n</script> \n";

    }

    /**
     * Scrolls to a column given as a 0-based index: with width 600 and gap 20, index 3 scrolls to
     * 1860.
     */
    public void goToInnerPage(int javascrollposition) {
        int MoveWidth = (wvERRenderView.getWidth() + columnGap) * javascrollposition;
        wvERRenderView.scrollTo(MoveWidth, 0);
    }

    /**
     * Shows page pagecount of the current chapter, with 0 treated as 1, by scrolling to (page - 1)
     * × (width + columnGap): page 4 at width 600 goes to 1860. It then recomputes currentBookPage,
     * updates the label and seek bar once counting is done, and dismisses any progress dialog.
     */
    public void goToPage(int pagecount) {

        wvERRenderView.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.INVISIBLE);


        if (pagecount == 0) {
            pagecount = 1;
        }
        EpubReaderActivity.currentPageIndex = pagecount;
        EpubReaderActivity.nowatpage = EpubReaderActivity.currentPageIndex;
        EpubReaderActivity.nowatpagewidth = wvERRenderView.getWidth() * EpubReaderActivity.nowatpage;
        int MoveWidth = (EpubReaderActivity.currentPageIndex - 1) * (wvERRenderView.getWidth() + columnGap);
        AelUtils.log("MoveWidth: " + MoveWidth);
        // TRANSITION 0 jumps directly. Any other value covers the jump with a fade view colored
        // for theme 0, 1 or 2.
        if (AelUtils.getIntPreference(getThis(), "TRANSITION", 0) == 0) {
            wvERRenderView.scrollTo(MoveWidth, 0);
        } else {

            if (AelUtils.getIntPreference(getThis(), "THEMES", 0) == 0) {
                viewFade.setBackgroundColor(Color.WHITE);
            } else if (AelUtils.getIntPreference(getThis(), "THEMES", 0) == 1) {
                viewFade.setBackgroundColor(Color.parseColor("#eae6db"));
            } else if (AelUtils.getIntPreference(getThis(), "THEMES", 0) == 2) {
                viewFade.setBackgroundColor(Color.BLACK);
            }
            viewFade.setVisibility(View.VISIBLE);
            wvERRenderView.scrollTo(MoveWidth, 0);
            viewFade.startAnimation(animation);
            viewFade.setVisibility(View.INVISIBLE);
        }

        // Book page = chapter start + page - 1, so from 21 and page 5 gives 25. When from happens
        // to equal the page number, from itself is used.
        if (EpubReaderActivity.ChapterPageCount.size() != 0) {
            if (index < EpubReaderActivity.ChapterPageCount.size()) {
                HashMap temp = EpubReaderActivity.ChapterPageCount
                        .get(index);
                int from = (Integer) temp.get("from");
                if (from == EpubReaderActivity.currentPageIndex) {
                    currentBookPage = from;
                } else {
                    currentBookPage = from
                            + (EpubReaderActivity.currentPageIndex - 1);
                }

            }

        }

        // totalBookProgress is visible during the counting pass. Only after it is hidden do the
        // label and seek bar show book pages; the seek bar is 0-based, so book page 25 is progress
        // 24.
        if (totalBookProgress.getVisibility() == View.INVISIBLE) {
            tvERPageCount.setVisibility(View.VISIBLE);
            tvERPageCount.setText(currentBookPage + " "
                    + getResources().getString(R.string.of) + " "
                    + totalBookPageCount);
            bookSeekBar.setProgress(currentBookPage - 1);
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        this.loaded = true;
        CheckBookMark();
        tooltipRL.setVisibility(View.INVISIBLE);

        // If NoteClick was set, it is cleared and the note dialog opens once the page has been
        // positioned.
        if (preferences.getBoolean("NoteClick", false)) {
            preferences.edit().putBoolean("NoteClick", false).commit();
            showNoteDialog();
        }

    }

    public void hidePageProgressDialog() {
    }

    /**
     * Clears both WebViews, stops any background load, applies the current font size, then reloads
     * the current chapter. When a bookmark in another chapter is being opened, currentBookPage is
     * first recomputed from that chapter's start and currentPageIndex.
     */
    public void initializeRenderWebView() {
        try {

            wvERRenderView.clearCache(true);
            wvERRenderView.clearHistory();
            wvERRenderView.clearView();
            wvERRenderView.getSettings().setDefaultFontSize(fontSize);
            wvERRenderViewBackground.stopLoading();
            wvERRenderViewBackground.clearCache(true);
            wvERRenderViewBackground.clearHistory();
            wvERRenderViewBackground.clearView();
            wvERRenderViewBackground.getSettings().setDefaultFontSize(fontSize);

            // bookmarkIndex is -1 unless a bookmark was chosen. When it names the current chapter,
            // the reload alone is enough.
            if (bookmarkIndex != -1 && bookmarkIndex != index) {
                for (int i = 0; i < EpubReaderActivity.ChapterPageCount
                        .size(); i++) {
                    HashMap temp = EpubReaderActivity.ChapterPageCount
                            .get(i);
                    int from = (Integer) temp.get("from");
                    if (i == index) {
                        currentBookPage = from
                                + (EpubReaderActivity.currentPageIndex - 1);
                    }

                }
                reloadWebView();
            } else {
                reloadWebView();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isConfig() {
        return config;
    }

    /**
     * Forwards results so the social helper can complete a login it started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSimpleFacebook.onActivityResult(EpubReaderActivity.this, requestCode, resultCode,
                data);
    }

    /**
     * Leaves the reader: stops the overlay player and its timer, saves the position and restores
     * the brightness stored as Originalbrightness. Sideloaded books, offline use and books without
     * pending changes finish at once. With pending changes, SYNC_ANNOTATION 0 uploads in the
     * background, 1 asks first and other values finish; the first two do not call finish here. The
     * media flags are cleared in every case.
     */
    @Override
    public void onBackPressed() {
        stopBackprocess = true;
        if (timer != null) {
            timer.cancel();
        }

        if (overlaymp != null) {
            if (overlaymp.isPlaying()) {
                overlaymp.stop();
                overlaymp.release();
            }
        }

        try {
            setLastReadBookPage();
            int brightness = preferences.getInt("Originalbrightness", 0);
            // Without WRITE_SETTINGS (API 23+) putInt throws, which would skip finish() below.
            if (Settings.System.canWrite(this))
            Settings.System.putInt(this.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS,
                    brightness);

            NetworkStatus ns = new NetworkStatus(EpubReaderActivity.this);
            // File ids containing "sideload" never sync; they finish directly.
            if (!book_fileid.contains("sideload")) {
                if (ns.isOnline()) {

                    if (boolNeedSync) {
                        if (AelUtils.getIntPreference(getThis(), "SYNC_ANNOTATION", 2) == 0) {
                            new UploadSyncTask(this)
                                    .execute();
                        } else if (AelUtils.getIntPreference(getThis(), "SYNC_ANNOTATION", 2) == 1) {

                            showAlertForSyncLocal2Server();
                        } else {
                            EpubReaderActivity.this.finish();
                        }

                        boolNeedSync = false;
                    } else {
                        EpubReaderActivity.this.finish();
                    }
                } else {
                    EpubReaderActivity.this.finish();
                }
            } else {
                EpubReaderActivity.this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppConfig.bookHasAudio = false;
        AppConfig.bookHasVideo = false;

    }

    /**
     * Called only for configuration changes the activity handles itself. It saves the page for
     * rescaling, sets config, resets the counting state, loads the ranges stored for the new
     * orientation and reloads the chapter. If none are stored, ChapterPageCount is empty and
     * reloadWebView starts a new count.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppConfig.applyConfiguration(EpubReaderActivity.this);
        setConfig(true);
        backProcessRunning = false;
        EpubReaderActivity.currentPage_Index = EpubReaderActivity.currentPageIndex;
        EpubReaderActivity.currentPageIndex = 1;
        AppConfig.chapterPageCount = this.pageCount;
        backgroundIndex = 0;
        this.totalBookPageCountChange = totalBookPageCount;
        totalBookPageCount = 0;

        // Must run before GetTotalPageCountFromDB, which selects rows by orient_string.
        this.getOrientation();
        try {
            GetTotalPageCountFromDB();
            // Seek bar range is 0 to total - 1, matching the 0-based progress set in goToPage.
            bookSeekBar.setMax(totalBookPageCount - 1);
            bookSeekBar.setProgress(currentBookPage - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initializeRenderWebView();

        super.onConfigurationChanged(newConfig);
    }

    // Activity callback methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Picks the tablet or phone layout, builds the UI and the settings menu, then loads the
        // book or first asks about syncing.
        super.onCreate(savedInstanceState);

        mGaTracker = ((ApplicationClass) this.getApplication()).getTracker(TrackerId.APP_TRACKER);
        AppConfig.applyConfiguration(this);
        if (AppConfig.isTabletDevice(this)) {
            setContentView(R.layout.activity_epub_reader_tablet);
        } else {
            setContentView(R.layout.activity_epub_reader_mobile);
        }

        mSharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);

        if (getIntent().getExtras() != null)
            if (getIntent().getExtras().getBoolean("FromSplash")) {
                fromSplash = true;
            }
        // ChapterPageCount is static and may still hold ranges from an earlier reader instance, so
        // it is emptied before anything reads it.
        EpubReaderActivity.ChapterPageCount.clear();
        Log.i("nowatpagewidth", "" + EpubReaderActivity.nowatpagewidth);

        // Sets orient_string before any lookup keyed by orientation.
        getOrientation();

        initUI();
        actionUI();
        setCurrentBackgroundImage();
        // The settings group list depends on device and book type. Tablet cloud books get 12
        // entries with Reader Setting and Sync Annotations, tablet local books 11 without sync,
        // phone cloud books 11 without Reader Setting, and phone local books 10 without either.
        // Each missing entry moves the later ones up one position.
        if (AppConfig.isTabletDevice(getThis())) {
            if (AelUtils.getStringPreference(getThis(), "bookType", "cloud").equals("cloud")) {
                expandAdapter.groupTitles = new String[12];
                expandAdapter.groupTitles[0] = getResources().getString(
                        R.string.menuSearch);
                expandAdapter.groupTitles[1] = getResources().getString(
                        R.string.menuTOC);
                expandAdapter.groupTitles[2] = getResources().getString(
                        R.string.childBrightness);
                expandAdapter.groupTitles[3] = getResources().getString(
                        R.string.menuFontSize);
                expandAdapter.groupTitles[4] = getResources().getString(
                        R.string.menuFontStyle);
                expandAdapter.groupTitles[5] = getResources().getString(
                        R.string.menuTextAlignment);
                expandAdapter.groupTitles[6] = getResources().getString(
                        R.string.menuThemes);
                expandAdapter.groupTitles[7] = getResources().getString(
                        R.string.menuTransition);
                expandAdapter.groupTitles[8] = getResources().getString(
                        R.string.menuReaderSetting);
                expandAdapter.groupTitles[9] = getResources().getString(
                        R.string.menuSyncAnnotations);
                expandAdapter.groupTitles[10] = getResources().getString(
                        R.string.menuShare);
                expandAdapter.groupTitles[11] = getResources().getString(
                        R.string.menuAdvancedSettings);
            } else {
                expandAdapter.groupTitles = new String[11];
                expandAdapter.groupTitles[0] = getResources().getString(
                        R.string.menuSearch);
                expandAdapter.groupTitles[1] = getResources().getString(
                        R.string.menuTOC);
                expandAdapter.groupTitles[2] = getResources().getString(
                        R.string.childBrightness);
                expandAdapter.groupTitles[3] = getResources().getString(
                        R.string.menuFontSize);
                expandAdapter.groupTitles[4] = getResources().getString(
                        R.string.menuFontStyle);
                expandAdapter.groupTitles[5] = getResources().getString(
                        R.string.menuTextAlignment);
                expandAdapter.groupTitles[6] = getResources().getString(
                        R.string.menuThemes);
                expandAdapter.groupTitles[7] = getResources().getString(
                        R.string.menuTransition);
                expandAdapter.groupTitles[8] = getResources().getString(
                        R.string.menuReaderSetting);
                expandAdapter.groupTitles[9] = getResources().getString(
                        R.string.menuShare);
                expandAdapter.groupTitles[10] = getResources().getString(
                        R.string.menuAdvancedSettings);
            }
        } else {

            if (AelUtils.getStringPreference(getThis(), "bookType", "cloud").equals("cloud")) {

                expandAdapter.groupTitles = new String[11];
                expandAdapter.groupTitles[0] = getResources().getString(
                        R.string.menuSearch);
                expandAdapter.groupTitles[1] = getResources().getString(
                        R.string.menuTOC);
                expandAdapter.groupTitles[2] = getResources().getString(
                        R.string.childBrightness);
                expandAdapter.groupTitles[3] = getResources().getString(
                        R.string.menuFontSize);
                expandAdapter.groupTitles[4] = getResources().getString(
                        R.string.menuFontStyle);
                expandAdapter.groupTitles[5] = getResources().getString(
                        R.string.menuTextAlignment);
                expandAdapter.groupTitles[6] = getResources().getString(
                        R.string.menuThemes);
                expandAdapter.groupTitles[7] = getResources().getString(
                        R.string.menuTransition);
                expandAdapter.groupTitles[8] = getResources().getString(
                        R.string.menuSyncAnnotations);
                expandAdapter.groupTitles[9] = getResources().getString(
                        R.string.menuShare);
                expandAdapter.groupTitles[10] = getResources().getString(
                        R.string.menuAdvancedSettings);
            } else {
                expandAdapter.groupTitles = new String[10];
                expandAdapter.groupTitles[0] = getResources().getString(
                        R.string.menuSearch);
                expandAdapter.groupTitles[1] = getResources().getString(
                        R.string.menuTOC);
                expandAdapter.groupTitles[2] = getResources().getString(
                        R.string.childBrightness);
                expandAdapter.groupTitles[3] = getResources().getString(
                        R.string.menuFontSize);
                expandAdapter.groupTitles[4] = getResources().getString(
                        R.string.menuFontStyle);
                expandAdapter.groupTitles[5] = getResources().getString(
                        R.string.menuTextAlignment);
                expandAdapter.groupTitles[6] = getResources().getString(
                        R.string.menuThemes);
                expandAdapter.groupTitles[7] = getResources().getString(
                        R.string.menuTransition);
                expandAdapter.groupTitles[8] = getResources().getString(
                        R.string.menuShare);
                expandAdapter.groupTitles[9] = getResources().getString(
                        R.string.menuAdvancedSettings);
            }
        }

        // book_fileid, read here, is needed by the sideload check just below.
        getPrefrenceValues();
        getDeviceSize();

        // The header and footer start hidden; the first reload opens the options menu, which
        // toggles them visible.
        mMenuVisible = false;
        setVisibleHeaderFooter(View.INVISIBLE);

        // Sideloaded books and offline use load at once. Online cloud books handle sync by
        // SYNC_ANNOTATION: 0 syncs in the background while loading starts, 1 asks the user, and
        // any other value (default 2) just loads.
        if (!book_fileid.contains("sideload")) {

            final NetworkStatus ns = new NetworkStatus(
                    EpubReaderActivity.this);
            if (ns.isOnline()) {

                if (AelUtils.getIntPreference(getThis(), "SYNC_ANNOTATION", 2) == 0) {
                    new BookmarkNoteSyncTask(this)
                            .execute();

                    startLoadingProcess();
                } else if (AelUtils.getIntPreference(getThis(), "SYNC_ANNOTATION", 2) == 1) {
                    showAlertForSyncServerWithLocal();

                } else {
                    startLoadingProcess();
                }
            } else {
                startLoadingProcess();
            }

        } else {
            startLoadingProcess();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Saves the reading position whenever the activity leaves the foreground. It pauses chapter
     * audio and records in onpausestate whether it was playing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        setLastReadBookPage();

        SharedPreferences.Editor editor = preferences.edit();
        if (mp != null) {

            if (mp.isPlaying()) {
                mp.pause();
                editor.putBoolean("onpausestate", true).commit();
            } else {
                editor.putBoolean("onpausestate", false).commit();
            }
        }

        editor.commit();
    }

    /**
     * Uses the menu key as a header and footer toggle instead of a real menu: each call flips
     * mMenuVisible, and returning false keeps the options menu from opening.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mMenuVisible) {
            mMenuVisible = false;
            setVisibleHeaderFooter(View.INVISIBLE);
        } else {
            mMenuVisible = true;
            setVisibleHeaderFooter(View.VISIBLE);
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The note and home buttons are hidden again on every resume.
        bERNote.setVisibility(View.GONE);
        llERHome.setVisibility(View.GONE);

    }

    /**
     * Sets the title and reports a screen view with the book name each time the activity becomes
     * visible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        try {

            preferences = AelUtils.getPreferences(EpubReaderActivity.this);
            if (smallTablet) {
                tvERTitle.setText(bookname.trim());
            } else {
                tvERTitle.setText(preferences.getString("bookname", "").trim());
            }

            AppConfig.onReaderStart(EpubReaderActivity.this);
            mGaTracker.setScreenName("Read " + preferences.getString("bookname", "").trim());
            mGaTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Plays a media-overlay clip from pos milliseconds, resetting any earlier player first. A
     * single Timer with a 10 ms period drives PlaybackTimerTask; it is created only once and
     * cancelled in onBackPressed.
     */
    public void overlayPlayer(final String path, int pos) {
        if (overlaymp != null) {
            overlaymp.reset();
        }

        try {
            overlaymp = MediaPlayer.create(getApplicationContext(), Uri
                    .parse(path));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // create returns null when the clip cannot be opened; nothing is played then.
        if (overlaymp == null)
            return;
        overlaymp.start();
        // Seeks right after starting; SeekCompleteListener, registered below, receives the seek's
        // completion.
        overlaymp.seekTo(pos);
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new PlaybackTimerTask(this), 0, 10);
        }

        overlaymp.setOnSeekCompleteListener(new SeekCompleteListener(this));
        overlaymp.setOnErrorListener(new MediaErrorListener(this));
        overlaymp.setOnCompletionListener(new MediaCompletionListener(this));

    }

    // Apply the page alignment
    public void pageAlignment(String ALIGN) {
        // Forces text alignment on the loaded page by replacing the whole inline style of body, p,
        // div and h1 to h6 with text-align:<value>!important, so any other inline style on them is
        // dropped. "default" changes nothing on the current page.
        if (!ALIGN.equalsIgnoreCase("default")) {
            String js = "document.getElementsByTagName('body')[0].style.cssText = 'text-align:"
                    + ALIGN
                    + "!important';"
                    + "for( var i=0, ps=document.getElementsByTagName('p'), len=ps.length; i < len; i++){"
                    + "ps[i].style.cssText = 'text-align:"
                    + ALIGN
                    + "!important';"
                    + "}"
                    + "for( var i=0, ps=document.getElementsByTagName('div'), len=ps.length; i < len; i++){"
                    + "ps[i].style.cssText = 'text-align:"
                    + ALIGN
                    + "!important';"
                    + "}"
                    + "for( var i=0, ps=document.getElementsByTagName('h1'), len=ps.length; i < len; i++){"
                    + "ps[i].style.cssText = 'text-align:"
                    + ALIGN
                    + "!important';"
                    + "}"
                    + "for( var i=0, ps=document.getElementsByTagName('h2'), len=ps.length; i < len; i++){"
                    + "ps[i].style.cssText = 'text-align:"
                    + ALIGN
                    + "!important';"
                    + "}"
                    + "for( var i=0, ps=document.getElementsByTagName('h3'), len=ps.length; i < len; i++){"
                    + "ps[i].style.cssText = 'text-align:"
                    + ALIGN
                    + "!important';"
                    + "}"
                    + "for( var i=0, ps=document.getElementsByTagName('h4'), len=ps.length; i < len; i++){"
                    + "ps[i].style.cssText = 'text-align:"
                    + ALIGN
                    + "!important';"
                    + "}"
                    + "for( var i=0, ps=document.getElementsByTagName('h5'), len=ps.length; i < len; i++){"
                    + "ps[i].style.cssText = 'text-align:"
                    + ALIGN
                    + "!important';"
                    + "}"
                    + "for( var i=0, ps=document.getElementsByTagName('h6'), len=ps.length; i < len; i++){"
                    + "ps[i].style.cssText = 'text-align:" + ALIGN
                    + "!important';}";
            wvERRenderView.loadUrl("javascript:(function(){" + js + "})()");

        }
    }

    /**
     * Handles a media-icon tap reported from the page, but only for IMG elements in the chapter
     * now shown. For video it stops chapter audio and offers the matching files. For audio,
     * tapping the icon that is playing stops it; any other icon offers its files and records its
     * number in cntPlayingVideoNum.
     */
    public void showMediaChooser(String imgid, String tapTag, String tagname,
                          String chapterNum, String cntImageNum, String actualstring) {
        strImgTag = imgid;
        SharedPreferences.Editor editor = preferences.edit();
        if ("aelvideo".equalsIgnoreCase(tagname) && strImgTag.equalsIgnoreCase("IMG")) {
            String strLinks = links[index];
            String modifedPath = strLinks.replace("\\", "/");
            if (chapterNum.equalsIgnoreCase(modifedPath)) {
                boolean playingstate = preferences.getBoolean("playAudio",
                        false);
                if (playingstate) {
                    editor.putBoolean("playAudio", false).commit();
                    if (mp != null) {
                        mp.stop();
                        mp.reset();
                    }
                }
                String[] videoPathItems = selectVideo(actualstring, chapterNum,
                        cntImageNum);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Choose:");

                builder.setItems(videoPathItems, new VideoChoiceListener(this));
                AlertDialog alert = builder.create();
                alert.show();
            }
        } else if ("aelaudio".equalsIgnoreCase(tagname) && strImgTag.equalsIgnoreCase("IMG")) {
            String strLinks = links[index];
            String modifedPath = strLinks.replace("\\", "/");
            if (chapterNum.equalsIgnoreCase(modifedPath)) {
                String[] audioPathItems = selectAudio(actualstring, chapterNum,
                        cntImageNum);

                int cntaudio = preferences.getInt("cntPlayingVideoNum", 0);

                // Integer.valueOf throws NumberFormatException if cntImageNum is not numeric.
                if (Integer.valueOf(cntImageNum) == cntaudio) {
                    editor.putInt("cntPlayingVideoNum", 0).commit();
                    boolean playingstate = preferences.getBoolean(
                            "playAudio", false);
                    if (playingstate) {
                        editor.putBoolean("playAudio", false).commit();
                        if (mp != null) {
                            mp.stop();
                            mp.reset();
                        }
                    }
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    editor.putInt("cntPlayingVideoNum",
                            Integer.valueOf(cntImageNum)).commit();

                    builder.setTitle("Choose:");

                    builder.setItems(audioPathItems, new AudioChoiceListener(
                            EpubReaderActivity.this));

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        } else if ("aelimage".equalsIgnoreCase(tagname)
                && strImgTag.equalsIgnoreCase("IMG")) {

            if (chapterFolderPath.length() != 0) {
            }
        }
    }

    /**
     * Frees the overlay player after a clip ends and shows the play icon again; a later
     * overlayPlayer call creates a new one.
     */
    public void playcompleted() {

        completed = true;
        overlaymp.reset();
        overlaymp.release();
        overlaymp = null;
        epPlay.setTag("play");
        epPlay.setImageResource(R.drawable.play_icon);

    }

    /**
     * Opens the feed dialog on the active session with the app name, message, link and picture;
     * ShareCompleteListener gets the outcome.
     */
    protected void publishFeedDialog(String message, String pic) {
        Log.i("fbpublish", "xxx:" + message);
        Log.i("fbpublish", "xxx:" + pic);
        Bundle params = new Bundle();
        params.putString("name", getResources().getString(R.string.app_name));
        params.putString("description", message);
        params.putString("link", "http://www.reader.example/");
        params.putString("picture", pic);

        WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(getThis(),
                Session.getActiveSession(), params))
                .setOnCompleteListener(new ShareCompleteListener(this)).build();
        feedDialog.show();
    }

    /**
     * Loads chapter index into the visible WebView with IMAGE_RESIZE styles prepended. FONT_STYLE
     * 4 and 5 embed bundled fonts; other styles keep the book's fonts and force left-to-right
     * direction. When no page ranges exist and no count is running, it also starts the background
     * counting pass at chapter 0.
     */
    public void reloadWebView() {
        hasAudio = false;

        Log.i("123", "Font : 6 -> ");

        this.completed = false;
        if (overlaymp != null) {
            overlaymp.reset();
        }

        // The page stays hidden behind the spinner until goToPage makes it visible.
        wvERRenderView.setVisibility(View.INVISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);

        mDrawerLayout.closeDrawer(elvERMenu);
        if (AelUtils.getIntPreference(getThis(), "FONT_STYLE", 0) == 4) {
            IMAGE_RESIZE = "<style>* { -webkit-tap-highlight-color: rgba(0, 0, 0, 0); }img { max-width: 80%; max-height: 80%; }body,p,div,span,h1, h2, h3, h4, h5, h6,header,section,footer { \t\tline-height: 2em !important; margin: 0px !important; padding: 0px !important; }@font-face { font-family: MyFont; src: url(\"file:///android_asset/fonts/OpenDyslexic-Regular.ttf\") }body,p,div,ol,ul,span,table,tr,td,h1,h2,h3,h4,h5,h6,title,article,footer,header,section {       font-family: MyFont !important; text-indent: 0em !important;} </style>";
        } else if (AelUtils.getIntPreference(getThis(), "FONT_STYLE", 0) == 5) {
            IMAGE_RESIZE = "<style>* { -webkit-tap-highlight-color: rgba(0, 0, 0, 0); }img { max-width: 80%; max-height: 80%; }body,p,div,span,h1, h2, h3, h4, h5, h6,header,section,footer { \t\tline-height: 2em !important; margin: 0px !important; padding: 0px !important; }@font-face { font-family: MyFont; src: url(\"file:///android_asset/fonts/AUDPRI-N.ttf\") }body,p,div,ol,ul,span,table,tr,td,h1,h2,h3,h4,h5,h6,title,article,footer,header,section {       font-family: MyFont !important;  text-indent: 0em !important; } </style>";
        } else {
            IMAGE_RESIZE = "<style>* { -webkit-tap-highlight-color: rgba(0, 0, 0, 0); }img {max-width: 80%;max-height: 80%;}body,p,div,span,h1, h2, h3, h4, h5, h6,header,section,footer { line-height: 2em !important; }html,body,p,div,span,h1, h2, h3, h4, h5, h6,header,section,footer {margin: 0px !important; padding: 0px !important; dir=ltr !important; direction:ltr !important;  text-indent: 0em !important;  }</style>";

        }

        // chapter_index is the chapter that saveNote files a new note under.
        preferences.edit().putInt("chapter_index", index).commit();
        BookDao bookDao = new BookDao();
        storedHL = bookDao.getHighlightsForChapter(EpubReaderActivity.this,
                book_fileid, index);

        checkBookmarkPage = new PageBookmarkState(EpubReaderActivity.this,
                preferences.getString("bookid", ""), index);

        // Books with an aelid preference are loaded by ChapterLoader off the UI thread. The
        // local-file path below, including the counting pass, is skipped for them.
        if (preferences.getString("aelid", "").length() > 0) {
            new ChapterLoader(this).execute();
        } else {
            try {
                if (index < 0) {
                    index = 0;
                }
                if (new File(links[index].replace("\\", "/")).length() > 512 * 1024) {
                    timeDelay = 1000;
                }

                File filePath = new File(urldecodertext(links[index].replace(
                        "\\", "/")));

                chapterpath = filePath.getParent();

                // Fragment-only links such as href="#sec2" get the chapter's file name in front.
                // The base URL is the chapter's folder, so a bare fragment would resolve against
                // the folder instead of the file.
                String str = new AssetPrefsReader().readFile(links[index]
                        .replace("\\", "/")).replace("href=\"#",
                        "href=\"" + filePath.getName() + "#");
                wvERRenderView
                        .loadDataWithBaseURL("file://" + filePath.getParent()
                                + "/", IMAGE_RESIZE + str, "text/html",
                                "UTF-8", null);

                if (!backProcessRunning) {
                    if (EpubReaderActivity.ChapterPageCount.size() == 0) {

                        // no stored page counts: lay out every chapter in the background view to count pages
                        Toast.makeText(EpubReaderActivity.this,
                                R.string.lockorientation, Toast.LENGTH_SHORT)
                                .show();
                        // stopBackprocess false lets the pass go on. Only chapter 0 is loaded
                        // here; each JSInterfaceBackground.setPageCount then sends handler message
                        // 2 as a chapter finishes.
                        stopBackprocess = false;
                        backProcessRunning = true;
                        backgroundIndex = 0;
                        pageCount = 0;

                        // During counting, the total progress bar replaces the seek bar and page
                        // label. Its maximum is the chapter count, and it advances with
                        // backgroundIndex.
                        totalBookProgress.setVisibility(View.VISIBLE);
                        bookSeekBar.setVisibility(View.INVISIBLE);
                        totalBookProgress.setMax(links.length);
                        tvERPageCount.setVisibility(View.INVISIBLE);
                        File chapterFile = new File(urldecodertext(links[backgroundIndex]
                                .replace("\\", "/")));
                        String chapterHtml = new AssetPrefsReader()
                                .readFile(links[backgroundIndex].replace("\\",
                                        "/")).replace("href=\"#",
                                "href=\"" + chapterFile.getName() + "#");
                        wvERRenderViewBackground.loadDataWithBaseURL(
                                "file://" + chapterFile.getParent()
                                        + "/", IMAGE_RESIZE + chapterHtml,
                                "text/html", "UTF-8", null);
                        backgroundIndex = backgroundIndex + 1;
                        AelUtils.log("Backgournd : " + backgroundIndex);

                    } else {
                        // Ranges are already known, so no count runs, and the page label and seek
                        // bar are shown right away.
                        stopBackprocess = true;
                        if (totalBookProgress.getVisibility() == View.INVISIBLE) {
                            tvERPageCount.setVisibility(View.VISIBLE);
                            tvERPageCount.setText(currentBookPage
                                    + " "
                                    + getResources().getString(R.string.of)
                                    + " "
                                    + totalBookPageCount);
                            bookSeekBar.setVisibility(View.VISIBLE);
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On the first load only, opens the options menu once, and onPrepareOptionsMenu then
        // toggles the header and footer visible.
        if (!firstClickOfOptionMenu) {
            firstClickOfOptionMenu = true;
            openOptionsMenu();
        }
    }

    /**
     * Looks up the audio files recorded for one icon and returns their file names for the chooser,
     * or null when none match. The full paths go, in the same order, into the static audioPaths;
     * "media/a/track.mp3" is listed as "track.mp3".
     */
    public String[] selectAudio(String actualstring, String chapterNum,
                                String cntImageNum) {

        DatabaseHelper databaseHelper = new DatabaseHelper(
                EpubReaderActivity.this, "eKTab", null, 1);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        String[] fileNames = null;
        try {
            Cursor cur = db.rawQuery(
                    "select audiopathdetails from audiocontentdetails where filename=? and chaptername=? and audiocount=?",
                    new String[] { String.valueOf(actualstring),
                            String.valueOf(chapterNum), String.valueOf(cntImageNum) });

            if (cur.getCount() > 0) {
                fileNames = new String[cur.getCount()];
                audioPaths = new String[cur.getCount()];

                cur.moveToFirst();
                int initial = 0;
                do {
                    fileNames[initial] = cur.getString(0).substring(cur.getString(0).lastIndexOf("/") + 1, cur.getString(0).length());
                    audioPaths[initial] = cur.getString(0);
                    initial++;

                } while (cur.moveToNext());
            } else {
                fileNames = null;
            }
            cur.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileNames;
    }

    /**
     * Video counterpart of selectAudio: returns file names for the chooser, or null, and stores
     * the full paths in videoPaths in the same order.
     */
    public String[] selectVideo(String actualstring, String chapterNum,
                                String cntImageNum) {

        DatabaseHelper databaseHelper = new DatabaseHelper(
                EpubReaderActivity.this, "eKTab", null, 1);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        String[] fileNames = null;
        try {
            Cursor cur = db.rawQuery(
                    "select videopathdetails from videocontentdetails where filename=? and chaptername=? and videonumber=?",
                    new String[] { String.valueOf(actualstring),
                            String.valueOf(chapterNum), String.valueOf(cntImageNum) });

            if (cur.getCount() > 0) {
                fileNames = new String[cur.getCount()];
                videoPaths = new String[cur.getCount()];
                cur.moveToFirst();
                int initial = 0;
                do {
                    fileNames[initial] = cur.getString(0).substring(cur.getString(0).lastIndexOf("/") + 1, cur.getString(0).length());
                    videoPaths[initial] = cur.getString(0);
                    initial++;

                } while (cur.moveToNext());
            } else {
                fileNames = null;
            }
            cur.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileNames;
    }

    /**
     * Returns the opspath of the last videopathopsdetails row for bookid, or null when there is
     * none or the query fails.
     */
    public String selectopsPath(String actualstring, String bookid) {

        DatabaseHelper databaseHelper = new DatabaseHelper(
                EpubReaderActivity.this, "eKTab", null, 1);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        String opsPath = null;
        try {
            Cursor cur = db.rawQuery(
                    "select opspath from videopathopsdetails where book_id=?",
                    new String[] { String.valueOf(bookid) });

            if (cur.getCount() > 0) {
                cur.moveToFirst();
                do {

                    opsPath = cur.getString(0);

                } while (cur.moveToNext());

            } else {
                opsPath = null;
            }
            cur.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return opsPath;
    }

    public void setConfig(boolean config) {
        this.config = config;
    }

    public void setFontSize(int fontSize) {
        EpubReaderActivity.fontSize = fontSize;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Shows or hides the header and footer controls. When hidden, the title stays but turns grey;
     * when shown, it is white on theme 2 and black otherwise. The seek bar follows only after
     * counting ends, and the play button only when the chapter has audio.
     */
    public void setVisibleHeaderFooter(int visibleState) {
        llERMenu.setVisibility(visibleState);
        if (visibleState == View.VISIBLE) {
            if(AelUtils.getIntPreference(getThis(), "THEMES", 0)==2){
                tvERTitle.setTextColor(Color.WHITE);
            }else{
                tvERTitle.setTextColor(Color.BLACK);
            }
        } else {
            tvERTitle.setTextColor(Color.parseColor("#AAAAAA"));
        }
        bERBookmark.setVisibility(visibleState);
        if (totalBookProgress.getVisibility() == View.INVISIBLE) {
            bookSeekBar.setVisibility(visibleState);
        }

        if (hasAudio) {
            epPlay.setVisibility(visibleState);
        }

    }

    public void setmMenuVisible(boolean mMenuVisible) {
        this.mMenuVisible = mMenuVisible;
    }

    // changing the brightness of the screen
    protected void showBrightnessSettings() {
        // Opens a 0 to 100 brightness slider that starts at the stored brightness times 100, so
        // 0.3 shows 30. BrightnessSeekBarListener handles the changes.
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_brightness,
                null);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.childBrightness);
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(true);
        Window window = alertDialog.getWindow();
        // The dialog window is fixed at 600 × 400 pixels on every screen.
        window.setLayout(600, 400);

        SeekBar seekBar = (SeekBar) dialogView.findViewById(R.id.seekBar1);
        seekBar.setMax(100);
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        seekBar.setProgress((int) (preferences.getFloat("brightness",
                layout.screenBrightness) * 100));

        seekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this,
                alertDialog, seekBar));

        alertDialog.show();
    }

    // adding note dialog to display
    public void showNoteDialog() {
        // Opens the note editor pre-filled from the pending-note preferences. If high_id names an
        // existing note, that id moves to updatehigh_id, so saveNote updates instead of inserting,
        // and Delete replaces Cancel. The stored texts are read into the dialog before they are
        // cleared.
        preferences.edit().putInt("updatehigh_id", -1).commit();
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_new_note, null);
        TextView selectNote = (TextView) dialogView
                .findViewById(R.id.selectNote);
        final EditText etNote = (EditText) dialogView
                .findViewById(R.id.etNote);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.addnote));
        builder.setView(dialogView);
        builder.setCancelable(true);
        builder.setPositiveButton(
                getResources().getString(R.string.noteSave), new SaveNoteClickListener(
                this, etNote,
                selectNote));

        selectNote.setText(preferences.getString("selectedaddnotedetails", ""));
        etNote.setText(preferences.getString("addnotedetails", ""));
        etNote.setSelection(etNote.getText().length());
        if (preferences.getInt("high_id", -1) > -1) {
            int _id = preferences.getInt("high_id", -1);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("addnotedetails", "");
            editor.putString("selectedaddnotedetails", "");
            editor.putInt("updatehigh_id", _id);
            editor.putInt("high_id", -1);

            editor.commit();

            builder.setNegativeButton(
                    getResources().getString(R.string.noteDelete), new EpubDeleteNoteClickListener(
                    this, _id));
        } else {
            builder.setNegativeButton(
                    getResources().getString(R.string.noteCancel), new CancelClickListener(
                    this));
        }

        builder.show();

    }

    // to share the selected text
    public void showShareDialog(String selectedtext) {
        // Offers Facebook and Twitter buttons for sharing a selected passage. The message quotes
        // the text and names the book title without ".epub" or ".pdf".
        Log.i("testest", "test==twit social" + AppConfig.socialLoggedIn);
        Log.i("testest", "test face==for social" + mSimpleFacebook.isLoggedIn());
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_share, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.share);
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(true);

        String thumpImage = "";
        thumpImage = AelUtils.getPreferences(EpubReaderActivity.this)
                .getString("Thumbnail_Img",
                        "http://www.reader.example/sites/all/modules/custom_soap/mobile_app_nobook_image.png");
        String bookname = AelUtils.getPreferences(this).getString("booktitle", "")
                .replace(".epub", "").replace(".pdf", "");
        final String sharableMessage = "\"" + selectedtext + "\"" + " from "
                + bookname + " " + "with Sample Reader for Android"
                + " " + "http://www.reader.example";
        Button bFacebook = (Button) dialogView
                .findViewById(R.id.bFacebook);
        Button bTwitter = (Button) dialogView
                .findViewById(R.id.bTwitter);

        bFacebook.setOnClickListener(new FacebookShareClickListener(this,
                sharableMessage, thumpImage, alertDialog));

        bTwitter.setOnClickListener(new TwitterPostClickListener(this,
                sharableMessage, alertDialog));

        alertDialog.show();

    }

    /**
     * Builds a three-tab dialog: bookmarks, then notes and highlights, then the table of contents.
     * Each list shows its empty text when it has no adapter or no rows. The item listeners receive
     * the dialog, and each tab is the screen height minus 200 pixels tall.
     */
    protected void showTOCDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_toc, null);

            AlertDialog myAlert = new DismissableDialog(getThis(), dialogView);

            TabHost tabHost = (TabHost) dialogView
                    .findViewById(R.id.tabhost);
            tabHost.setup();
            TabHost.TabSpec tsLB = tabHost.newTabSpec(getResources().getString(
                    R.string.titleofcontent));

            tsLB.setIndicator(getResources().getString(R.string.titleofcontent));
            tsLB.setContent(R.id.relativeLayout2);
            tabHost.addTab(tsLB);

            TextView emptytextview = ((TextView) tabHost
                    .findViewById(R.id.empty1));
            ((TextView) tabHost.findViewById(R.id.empty1))
                    .setText(getResources().getString(R.string.no_bookmark_found));
            ListView lvBookmark = (ListView) tabHost
                    .findViewById(R.id.lvTOCBookmark);
            lvBookmark.setEmptyView(emptytextview);
            ArrayList itemlist = new ArrayList();
            itemlist.clear();
            EpubBookmarkAdapter adapter = null;
            // The bookmark adapter stays null when there are no rows, and the click listener is
            // built with that null.
            if (this.getBookmarkDetails(itemlist)) {
                if (itemlist.size() > 0) {

                    adapter = new EpubBookmarkAdapter(EpubReaderActivity.this,
                            itemlist);
                    lvBookmark.setAdapter(adapter);
                }
            }
            lvBookmark.setOnItemClickListener(new BookmarkItemClickListener(
                    this, adapter, myAlert));

            TabHost.TabSpec tsHL = tabHost.newTabSpec(getResources().getString(
                    R.string.btnote));

            tsHL.setIndicator(getResources().getString(R.string.btnote));
            tsHL.setContent(R.id.relativeLayouthl);
            tabHost.addTab(tsHL);

            TextView emptyHighlight = ((TextView) tabHost.findViewById(R.id.emptyHigh));
            emptyHighlight.setText(getResources().getString(
                    R.string.no_annotation_found));
            ListView lvHighlight = (ListView) tabHost
                    .findViewById(R.id.lvTOCHighlight);
            lvHighlight.setEmptyView(emptyHighlight);

            BookDao bookDao = new BookDao();
            itemListHL.clear();
            // Replaces the list object with a fresh one from BookDao; the clear above only empties
            // the previous list.
            itemListHL = bookDao.getHighlightsForBook(
                    EpubReaderActivity.this,
                    preferences.getString("bookid", ""));

            if (itemListHL.size() > 0) {

                HighlightAdapter hlAdapter = new HighlightAdapter(
                        EpubReaderActivity.this, itemListHL);

                lvHighlight.setAdapter(hlAdapter);
            }

            lvHighlight
                    .setOnItemClickListener(new HighlightItemClickListener(
                            this, myAlert));

            TabHost.TabSpec tsAD = tabHost.newTabSpec(getResources().getString(
                    R.string.bookmark));

            tsAD.setIndicator(getResources().getString(R.string.bookmark));
            tsAD.setContent(R.id.relativeLayout1);
            tabHost.addTab(tsAD);

            ListView list = (ListView) tabHost.findViewById(R.id.lvTOCChapters);
            TocAdapter tocAdapter = new TocAdapter(EpubReaderActivity.this,
                    R.layout.view_toc_list_item,
                    chapterNames, mediaUrl);

            emptytextview = ((TextView) tabHost.findViewById(R.id.empty2));
            emptytextview.setText(getResources().getString(R.string.no_toc_found));
            list.setEmptyView(emptytextview);
            list.setAdapter(tocAdapter);
            list.setOnItemClickListener(new TocItemClickListener(
                    EpubReaderActivity.this,
                    myAlert));

            RelativeLayout rl = (RelativeLayout) dialogView
                    .findViewById(R.id.relativeLayout1);

            RelativeLayout rl2 = (RelativeLayout) dialogView
                    .findViewById(R.id.relativeLayout2);

            RelativeLayout rlHL = (RelativeLayout) dialogView
                    .findViewById(R.id.relativeLayouthl);

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            rl.getLayoutParams().height = metrics.heightPixels - 200;
            rl2.getLayoutParams().height = metrics.heightPixels - 200;
            rlHL.getLayoutParams().height = metrics.heightPixels - 200;
            myAlert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds chapter data from the parsed book in AppConfig: TOC titles and paths, then links and
     * chapterIDs from the spine, and mediaUrl with the chapters that have media overlays. It then
     * loads stored ranges, restores the last-read position once, sets the seek bar and loads the
     * chapter. The TOC lists are appended to, not reset, so a second call repeats their entries.
     */
    public void startLoadingProcess() {
        try {
            int size = 0;
            for (int i = 0; i < AppConfig.tocEntries.size(); i++) {
                ChapterInfo tocItem = (ChapterInfo) AppConfig.tocEntries.get(i);
                chapterNames.add(tocItem.getTitle());
                linkAndChapter.put(tocItem.getPath(), tocItem.getTitle());
                tocLinks.add(tocItem.getPath());
            }

            chapterIDs = new String[AppConfig.spineRefs.size()];
            links = new String[AppConfig.spineRefs.size()];
            AppConfig.chapterTitles = new String[AppConfig.spineRefs.size()];

            size = AppConfig.spineRefs.size();

            for (int i = 0; i < size; i++) {
                BookRef bookMarkItem = (BookRef) AppConfig.spineRefs.get(i);
                if (AppConfig.mediaOverlayPaths.containsKey(bookMarkItem.getBookId())) {
                    mediaUrl.add(bookMarkItem.getBookTitle());
                }
                chapterIDs[i] = bookMarkItem.getBookId();
                links[i] = bookMarkItem.getBookTitle();
                AppConfig.chapterTitles[i] = bookMarkItem.getBookTitle();
            }

            try {
                GetTotalPageCountFromDB();
                if (restoreLastPage) {
                    getLastReadBookPage();
                }

                // With 250 book pages the maximum is 249 and page 43 is progress 42. With no
                // stored ranges the maximum becomes -1.
                bookSeekBar.setMax(totalBookPageCount - 1);
                bookSeekBar.setProgress(currentBookPage - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            initializeRenderWebView();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same decoding as decodeURL: UTF-8, '+' becomes a space, and an empty string is returned if
     * the encoding is reported as unsupported.
     */
    public String urldecodertext(String url) {
        String strDecoded = "";
        try {
            strDecoded = java.net.URLDecoder.decode(url.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return strDecoded;
    }

    // for adding videos with image and play button
    public String videoTagConversion(String row, String chapterName,
                                     String userHomePath) {

        // Video counterpart of audioTagConversion. Each video element becomes a centred poster
        // image linked to initN, with a caption, followed by the script from gethtml. The poster
        // is posterImage when set, else the bundled video icon, and the same </html> and match
        // rule decides what is returned.
        AssetPrefsReader assetObj = new AssetPrefsReader();
        String myvideo = assetObj.readContent(row);

        String singleLineHtml = "";
        String patternStr = "<video.*?</video>|<video.*? [^/]+/>";
        Pattern pattern = Pattern.compile(patternStr);

        String htmlEndPatternStr = "</html>";

        Pattern htmlEndPattern = Pattern.compile(htmlEndPatternStr);

        singleLineHtml = myvideo.replaceAll(
                System.getProperty("line.separator"), "lineespacee");

        Matcher matcher = pattern.matcher(singleLineHtml);
        Matcher htmlEndMatcher = htmlEndPattern.matcher(singleLineHtml);
        StringBuffer sb = new StringBuffer();

        if (posterImage.length() != 0) {
            posterImagValue = posterImage;
        } else {
            posterImagValue = "file:///android_asset/video92.png";
        }

        videoFlag = false;

        while (matcher.find()) {
            this.videoIndex++;
            videoFlag = true;

            matcher.appendReplacement(sb,
                    "<div style='text-align:center'>\n"
                            + "<a href='javascript:return " + "init"
                            + videoIndex + "();" + "'>\n"
                            + "<img id='aelvideo" + videoIndex + "' src='"
                            + posterImagValue + "' bookname='" + bookname
                            + "'" + "chapname='" + chapterName + "' videonum='"
                            + videoIndex + "'" + " onclick='" + "javascript:return "
                            + "init" + videoIndex + "();" + "'/>" + "</a>\n"
                            + "<p style='color:green;'>Click the image to play the video</p>"
                            + "</div>\n");

            gethtml(videoIndex);
            sb.append(videoScript);

        }

        if (htmlEndMatcher.find() && videoFlag) {
            matcher.appendTail(sb);
            myvideo = sb.toString().replaceAll("lineespacee",
                    System.getProperty("line.separator"));
        }

        return myvideo;

    }

    /**
     * Bridge for the reader page's JavaScript. Calls arrive on a WebView thread, not the UI thread, so
     * view work is posted with runOnUiThread.
     */
    final class JSInterface
    {
    	/**
    	 * Owning activity; every read and write of reader state goes through it or its static
    	 * fields.
    	 */
    	final EpubReaderActivity activity;

    	/**
    	 * Logs the coordinates from the page, then checks them against the view's width before
    	 * paging forward.
    	 */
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

    	/**
    	 * Updates the play button on the UI thread for the play state the page reports.
    	 */
    	@JavascriptInterface
    	public void changePlayState(int state) {
    		activity.runOnUiThread(new PlayButtonStateRunnable(this, state));
    	}

    	/**
    	 * Notice from the page script that it finished a chapter; ChapterCompletedTask handles it
    	 * on the UI thread.
    	 */
    	@JavascriptInterface
    	public void chapterCompleted() {
    		activity.runOnUiThread(new ChapterCompletedTask(this));
    	}

    	/**
    	 * Receives the search result text from the page.
    	 */
    	@JavascriptInterface
    	public void echoText(final String result) {
    		// Dialog work must run on the UI thread; bridge calls arrive on another thread.
    		activity.runOnUiThread(new Runnable() { public void run() {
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
    		} });
    	}

    	/**
    	 * Lets the page ask synchronously whether an overlay clip is playing; returns false when
    	 * no overlay player exists.
    	 */
    	@JavascriptInterface
    	public boolean isOverlayPlaying() {
    		if (activity.overlaymp != null) {
    			return activity.overlaymp.isPlaying();
    		} else {
    			return false;
    		}
    	}

    	/**
    	 * Keeps only the rectangle's top, for the next setxy call.
    	 */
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
    		// The clip path is the chapter folder from reloadWebView plus the relative file name:
    		// folder "/books/x/OEBPS" and "audio/c1.mp3" give "/books/x/OEBPS/audio/c1.mp3".
    		activity.overlayPlayer(
    			(new StringBuilder(
    				String.valueOf(activity.chapterpath)))
    					.append("/").append(mediapathFile)
    					.toString(), EpubReaderActivity.startmp);
    	}

    	/**
    	 * Stores clip bounds that are already in milliseconds, without starting playback.
    	 */
    	@JavascriptInterface
    	public void mediaStartEnd(int startmi, int endmi) {
    		EpubReaderActivity.startmp = startmi;
    		EpubReaderActivity.endmp = endmi;
    	}

    	/**
    	 * Called when the page is ready; returns the media-overlay path for the current chapter's
    	 * id.
    	 */
    	@JavascriptInterface
    	public String onready() {
    		// Reset first so that a chapter without a mediaOverlayPaths entry returns "" rather than the
    		// previous chapter's path.
    		activity.mediaOverPath = "";
    		if(com.minodex.ektab.util.AppConfig.mediaOverlayPaths.containsKey(EpubReaderActivity.chapterIDs[activity.index])){
    			Log.i("onready",
    					(new StringBuilder( String.valueOf(EpubReaderActivity.chapterIDs[activity.index])))
    					.append((String)com.minodex.ektab.util.AppConfig.mediaOverlayPaths.get(EpubReaderActivity.chapterIDs[activity.index])).toString());
    			activity.mediaOverPath = (String)com.minodex.ektab.util.AppConfig.mediaOverlayPaths.get(EpubReaderActivity.chapterIDs[activity.index]);
    		}
	
    		Log.i("onready", "onready");
    		return activity.mediaOverPath;
    	}

    	/**
    	 * Called by the visible page after layout with its page count. It sets pageCount and
    	 * places currentPageIndex: at the last page after a page-back, clamped to the count, or
    	 * rescaled after a settings change. It then posts the highlight restore and either the
    	 * anchor scroll or handler message 0.
    	 */
    	@JavascriptInterface
    	public void setPageCount(int totalcount, int currpage, int startId,
    			int renderhtml) {
    		// Order matters here. A pending page-back jumps to the last page, and then the index is
    		// clamped to the new page count.
    		activity.loaded = true;
    		EpubReaderActivity.nowat = currpage;
    		activity.pageCount = totalcount;
    		// Message 1 is sent before currentPageIndex is adjusted below.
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
    			if (com.minodex.ektab.util.AppConfig.chapterPageCount > 0) {
    				// The product and the division are int arithmetic, so Math.ceil receives a
    				// value that is already truncated: 5 × 18 / 12 gives 7, not 8.
    				startat = (int) Math
    						.ceil((EpubReaderActivity.currentPage_Index * activity.pageCount)
    								/ com.minodex.ektab.util.AppConfig.chapterPageCount);
    			}
    			// A result of 0 or 1 keeps the page index as clamped above.
    			if (startat > 1) {
    				EpubReaderActivity.currentPageIndex = startat;
    			}
    			// ChapterPageCount is filled chapter by chapter by the background pass, so this
    			// chapter may not have an entry yet.
    			if (activity.index < EpubReaderActivity.ChapterPageCount.size()) {
    				HashMap mapp = EpubReaderActivity.ChapterPageCount.get(activity.index);
    				int start = (Integer) mapp.get("from");
    				int end = (Integer) mapp.get("end");

    				// For a chapter with one page, or when at its last page, the book page is the
    				// chapter's end. Otherwise it is offset from the start: from 11 with startat 3
    				// gives 13.
    				if (start == end || activity.pageCount == EpubReaderActivity.currentPageIndex) {
    					activity.currentBookPage = end;
    				} else {
    					// Otherwise the book page changes only when the chapter now has more pages
    					// than end - start. A chapter whose new count fits its old range leaves
    					// currentBookPage as it was.
    					if (start < end && activity.pageCount > (end - start)) {
    						activity.currentBookPage = start + startat - 1;
    					}
    				}
    			}
    		}
    		if (activity.storedHL.size() > 0) {
    			activity.runOnUiThread(new RestoreHighlightsRunnable (this));
    		}
    		// With a pending anchor, AnchorRectRunnable takes over positioning; otherwise message
    		// 0 goes to the handler.
    		if (activity.strAnchor != null) {
    			activity.runOnUiThread(new AnchorRectRunnable (this));
    		} else {
    			activity.handler.sendEmptyMessage(0);
    		}
    		// The old position is scaled into the new chapter length. For example, page 5 of 10 with
    		// 20 pages now gives 10. The result is clamped to at least 1 and stored as "addnotepage".
    		if (activity.isDifferentChapter) {
    			// The product and division are int arithmetic before ceil, and a
    			// beanTotalPageCount of 0 throws ArithmeticException.
    			EpubReaderActivity.currentPageIndex = (int) Math.ceil(activity.beanPageNumber * activity.pageCount
    					/ activity.beanTotalPageCount);

    			if (EpubReaderActivity.currentPageIndex < 1)
    				EpubReaderActivity.currentPageIndex = 1;
    			AelUtils.setIntPref(activity.getThis(), "addnotepage", EpubReaderActivity.currentPageIndex);
    			activity.runOnUiThread(new ResetPageStateRunnable(this));
    		}
    	}

    	/**
    	 * Records whether the chapter has audio and shows or hides the play button;
    	 * setVisibleHeaderFooter later consults hasAudio.
    	 */
    	@JavascriptInterface
    	public void setPlayVisible(boolean ans) {
    		Log.i("play visible", (new StringBuilder()).append(ans).toString());
    		activity.hasAudio = ans;
    		activity.runOnUiThread(new PlayVisibilityRunnable (this, ans));
    	}

    	/**
    	 * Turns the page's horizontal scroll position x into currentPageIndex, corrects it for the
    	 * vertical overflow measured by logRect, and then sends message 0.
    	 */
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

    	JSInterface(EpubReaderActivity activity) {
    		this.activity = activity;
    	}



    }

    /**
     * Counting pass. Each setPageCount call appends one chapter's book-page range, so calls must
     * arrive in chapter order.
     */
    final class JSInterfaceBackground
    {
    	/**
    	 * Owning activity, whose running total and static range list this bridge extends.
    	 */
    	final EpubReaderActivity activity;

    	/**
    	 * Called by the background view once a chapter is laid out, with its page count and scroll
    	 * width. It moves the total progress bar to backgroundIndex, appends the chapter's range
    	 * and sends message 2 to the handler.
    	 */
    	@JavascriptInterface
    	public void setPageCount(int count, int scrollwidth) {
    		com.minodex.ektab.util.AelUtils.logInfo("COUNT : "+count+" SCROLLWIDTH: "+scrollwidth);
    		activity.totalBookProgress.setProgress(activity.backgroundIndex);
    		HashMap mapp = new HashMap();
    		// Book page range covered by this chapter
    		mapp.put("from", activity.totalBookPageCount + 1);
    		// A chapter with count 0 or 1 still gets a one-page range. The running total advances by
    		// the range's length, so with 10 pages so far and count 5 the range is 11 to 15 and the
    		// total becomes 15; count 0 gives 11 to 11 and 11.
    		if (count > 1) {
    		  mapp.put("end", activity.totalBookPageCount + count);
    		  Log.i("RAM","START : "+(activity.totalBookPageCount + 1)+" END : "+(activity.totalBookPageCount + count));
    		} else {
    		  mapp.put("end", activity.totalBookPageCount + 1);
    		  Log.i("RAM","START : "+(activity.totalBookPageCount + 1)+" END : "+(activity.totalBookPageCount + 1));
    		}
    		// Math.max keeps the running total consistent with the one-page range recorded for a
    		// count of 0 or 1.
    		activity.totalBookPageCount = activity.totalBookPageCount + Math.max(count, 1);
    		EpubReaderActivity.ChapterPageCount.add(mapp);
    		activity.handler.sendEmptyMessage(2);
    	}

    	/**
    	 * Turns a horizontal scroll position into a 1-based page index without the vertical
    	 * correction JSInterface.setxy applies. It divides by the visible view's width, not the
    	 * background view's.
    	 */
    	@JavascriptInterface
    	public void setxy(int x) {
    		  // The page index is 1-based: with x 1280, width 600 and gap 40, this gives 3.
    		  EpubReaderActivity.currentPageIndex = x
    				  / (activity.wvERRenderView.getWidth() + EpubReaderActivity.columnGap)
    				  + 1;
    		// A negative x of at least one stride gives 0 or less, which is clamped to 1.
    		if (EpubReaderActivity.currentPageIndex <= 0)
    			EpubReaderActivity.currentPageIndex = 1;
    			}

    	JSInterfaceBackground(EpubReaderActivity activity) {
    		this.activity = activity;
    	}

    }

}
