/*
 * Shows a PDF book whose pages are separate .pdf files in a directory named in preferences, with a
 * header, a footer, a page seek bar, a slide-out menu drawer, and bookmarks and notes kept in the
 * local SQLite database. onCreate reads the settings and scans the page files, then builds the
 * views and listeners. Depending on the SYNC_ANNOTATION preference, it then syncs annotations and
 * loads the PDF, asks about server sync, or only loads. The reader view, the loading view and the
 * progress dialog are static, so the static showReaderView can reveal the page and drop the
 * loading screen once loading ends. Leaving with back restores the stored system brightness and
 * may upload annotations before finishing.
 */
package com.minodex.ektab.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.adapter.PdfNoteAdapter;
import com.minodex.ektab.adapter.PdfBookmarkAdapter;
import com.minodex.ektab.adapter.ReaderMenuAdapter;
import com.minodex.ektab.book.NoteDao;
import com.minodex.ektab.book.PageBookmarkState;
import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.database.DatabaseHelper;
import com.minodex.ektab.download.BookmarkNoteSyncTask;
import com.minodex.ektab.download.UploadSyncTask;
import com.minodex.ektab.highlight.ReadingProgress;
import com.minodex.ektab.highlight.ReadingSession;
import com.minodex.ektab.social.ActivityResultHandler;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.DismissableDialog;
import com.agimind.widget.SlideHolder;
import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.OutlineActivityData;
import com.artifex.mupdf.ReaderView;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.londatiga.android.TwitterPost;

public class PDFReaderActivity extends Activity {	
	
	/**
	 * Created in loadSettings on every onCreate. It is static so that showReaderView can reach it
	 * without an instance.
	 */
	static ReaderView readerView;
	SlideHolder drawer;
	private ExpandableListView menuList;
	ReaderMenuAdapter menuAdapter;
	public GestureDetector gestureDetector;
	TwitterPost twitterPost;
	ImageButton bookmarkIcon;
	private ImageButton addNoteButton;
	private ImageButton progressButton;
	private TextView titleView;
	SeekBar pageSeekBar;
	private ImageView menuButton;
	private ImageView homeButton;

	/**
	 * Tracks whether the header, footer and seek bar are showing; onPrepareOptionsMenu flips it on
	 * every call.
	 */
	boolean menuShown;
	
	LinearLayout headerLayout;
	RelativeLayout footerLayout;
	RelativeLayout pageContainer;
	static RelativeLayout loadingView;
	
	MuPDFCore core;
	String aelId;
	String bookName;
	private String titleName;
	/**
	 * Only read and dismissed in this class; it stays null until something else assigns it.
	 */
	static ProgressDialog progressDialog;
	SharedPreferences prefs;
	PageBookmarkState bookmarkState;
	int orientation;
	String bookId;
	/**
	 * Paths of the page files found by scanPdfFiles. Its size is used as the page count for the
	 * seek bar maximum, the bookmark icon and saved notes.
	 */
	ArrayList pages=new ArrayList();
	boolean pageViewAdded=false;
	/**
	 * The 0.3 default never takes effect: onCreate and loadSettings replace it with the stored
	 * value, or 0.5 when none is stored.
	 */
	private float brightness=0.3f;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AelUtils.logInfo("PDF Entered...");
		// Brightness is applied before the layout is set, and again in loadSettings with the same
		// preference value.
		brightness=AelUtils.getPrefs(PDFReaderActivity.this).getFloat("brightness", 0.5f);
		AppConfig.setScreenBrightness(PDFReaderActivity.this, brightness);
		setContentView(R.layout.activity_pdf_reader);
		// loadSettings must come first: it fills pages and creates readerView, which
		// setupListeners attaches a touch listener to. The page count used just below also comes
		// from it.
		loadSettings();
		initViews();
		setupListeners();
		pageViewAdded=false;
		// Needs bookId, which is only set by loadSettings.
		bookmarkState=new PageBookmarkState(this, bookId);
		bookmarkState.updateBookmarkIcon(bookmarkIcon, pages.size(), AppConfig.pdfPageNumber);		
		pageSeekBar.setMax(pages.size());
		gestureDetector=new GestureDetector(PDFReaderActivity.this, new ReaderGestureListener(PDFReaderActivity.this));
		menuAdapter=new ReaderMenuAdapter(PDFReaderActivity.this);

		// English slides the drawer in from direction -1; every other language uses 1.
		if(AppConfig.language.equals("en")){
		drawer.setDirection(-1);
		}else{
			drawer.setDirection(1);
		}

		menuList.setAdapter(menuAdapter); 
		menuList.setGroupIndicator(null);
		// Cloud books get a fourth menu group for annotation sync. A book with no saved type
		// counts as cloud.
		if (AelUtils.getSavedString(getActivityContext(), "bookType", "cloud").equals("cloud")) {
			menuAdapter.groupTitles = new String[4];
			menuAdapter.groupTitles[0] = getResources().getString(R.string.menuTOC);
			menuAdapter.groupTitles[1] = getResources().getString(R.string.childBrightness);
			menuAdapter.groupTitles[2] = getResources().getString(R.string.menuShare);
			menuAdapter.groupTitles[3] = getResources().getString(R.string.menuSyncAnnotations);
		} else {
			menuAdapter.groupTitles = new String[3];
			menuAdapter.groupTitles[0] = getResources().getString(R.string.menuTOC);
			menuAdapter.groupTitles[1] = getResources().getString(R.string.childBrightness);
			menuAdapter.groupTitles[2] = getResources().getString(R.string.menuShare);
		}
		orientation=getResources().getConfiguration().orientation;


		new NetworkStatus(PDFReaderActivity.this);
		// SYNC_ANNOTATION 0 starts the annotation sync and the PDF load together. With 1, loading
		// is left to the listeners of the sync dialog. Any other value loads without syncing.
		if (AelUtils.getIntPref(getActivityContext(), "SYNC_ANNOTATION", 0)==0) {
			new BookmarkNoteSyncTask(PDFReaderActivity.this).execute();
			new PdfLoadTask(PDFReaderActivity.this, PDFReaderActivity.this).execute();
		} else if(AelUtils.getIntPref(getActivityContext(), "SYNC_ANNOTATION", 0)==1){
			showSyncServerDialog();
		}else{
			new PdfLoadTask(PDFReaderActivity.this, PDFReaderActivity.this).execute();
		}
		
		// Whatever the menu callbacks toggle here, the controls end hidden and menuShown ends
		// false, so the next menu press shows them.
		openOptionsMenu();
		setControlsVisibility(View.INVISIBLE);
		menuShown=false;
	}

	/**
	 * Each step checks for null, so the call is harmless before the views or the dialog exist. The
	 * dialog is only dismissed while it is showing.
	 */
	public static void showReaderView() {
		if (readerView != null) {
			readerView.setVisibility(View.VISIBLE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.INVISIBLE);
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Wraps one bookmark row in a ReadingProgress. The bookmarked page goes into the chapter
	 * index, the total page count into the page number, and the saved time into the book title.
	 */
	private void addBookmarkEntry(ArrayList addListData, int pageNo, String time, int totalPages) {
		ReadingProgress progress=new ReadingProgress();
		progress.setChapterIndex(pageNo);
		progress.setPageNumber(totalPages);
		progress.setBookTitle(time);				
		addListData.add(progress);
	}


	private void addNoteEntry(ArrayList addNoteList, int pageNo, String time, int totalPages, String note, int noteId) {
		// Notes with empty text are skipped. The page goes in the row id, the total in the page
		// number, the time in the token, the text in lastSync and the note id in version.
		if(note.length()>0){
			ReadingSession session=new ReadingSession();
			session.setRowId(pageNo);
			session.setPageNumber(totalPages);
			session.setToken(time);
			session.setLastSync(note);
			session.setVersion(noteId);
			addNoteList.add(session);
		}
	}

	/**
	 * Loads the notes of the current book into the given list.
	 * Returns whether any note was found.
	 */
	private boolean loadNotes(ArrayList addNoteList) {
		SQLiteDatabase db = new DatabaseHelper(PDFReaderActivity.this, "eKTab",
				null, 1).getReadableDatabase();
		boolean noteAvailable = false;
		try {
			Cursor c = db.rawQuery(
					"select * from addnote where book_id=?", new String[] { bookId });
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					addNoteEntry(addNoteList, c.getInt(c.getColumnIndex("page_number")), 
							c.getString(c.getColumnIndex("date_time")), 
							c.getInt(c.getColumnIndex("total_page")), 
							c.getString(c.getColumnIndex("add_note")), c.getInt(c.getColumnIndex("addnote_id")));
					
				} while (c.moveToNext());

				noteAvailable = true;
			} else {
				noteAvailable = false;
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return noteAvailable;
	}

	/**
	 * Only direct children of the directory are taken, and only names ending in exactly ".pdf" or
	 * ".PDF"; ".Pdf" is skipped. If the path is not a directory, for example when the preference
	 * is empty, pages stays empty. The order follows File.listFiles.
	 */
	private void scanPdfFiles(final String directoryName) {
		File f = new File(directoryName);
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			for (int j = 0; j < files.length; j++) {
				if (files[j].isFile()) {
					String fname=files[j].getName();
					if (fname.endsWith(".pdf") || fname.endsWith(".PDF")) {
						pages.add(files[j].getPath());						
					}
				}

			}
		}

	}

	/**
	 * Loads the bookmark list in the contents dialog.
	 * Returns whether any bookmark was found.
	 */
	private boolean loadBookmarks(ArrayList addListData) {
		boolean bookmarkAvai = true;
		SQLiteDatabase db = new DatabaseHelper(PDFReaderActivity.this, "eKTab",
				null, 1).getReadableDatabase();
		Cursor c;
		try {
			c = db.rawQuery(
					"select * from bookmark where book_id=?", new String[] { bookId });
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					addBookmarkEntry(addListData, c.getInt(c.getColumnIndex("page_number")), 
							c.getString(c.getColumnIndex("date_time")), 
							c.getInt(c.getColumnIndex("total_page")));
					
				} while (c.moveToNext());
			} else {
				bookmarkAvai = false;
			}
		} catch (Exception e) {
			bookmarkAvai = false;
			e.printStackTrace();
			return bookmarkAvai;
		}
		try {
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bookmarkAvai;
	}

	/**
	 * Saves a note to database and shows up a message indicating the status of the note.
	 */
	final void saveNote(String addnoteString) {
		int pos=prefs.getInt("addnote_id", 0);
		int pagePos=prefs.getInt("addnotepage", 0);
		NoteDao noteDao=new NoteDao(PDFReaderActivity.this);
		String dateTime=DateFormat.getDateTimeInstance().format(new Date());
		if(pagePos==AppConfig.pdfPageNumber){
			if(addnoteString.length()>0){
				noteDao.updateNote(AppConfig.pdfPageNumber, bookName, pages.size(), dateTime, addnoteString, pos);
				// After an update, the saved details and page are cleared. The next dialog then
				// opens empty, and a later save on any page other than 0 inserts a new note.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("addnotedetails", "");
				editor.putInt("addnotepage", 0);
				editor.commit();
				Toast.makeText(PDFReaderActivity.this, getResources().getString(R.string.noteUpdated), Toast.LENGTH_SHORT).show();
			}
		}else{
			if(addnoteString.length()>0){
				BookDao bookDao = new BookDao();
				// The new note's id is the count returned by countNotes.
				int id=bookDao.countNotes(this);
				
				noteDao.insertNoteForBook(id,prefs.getString("bookid", ""),
						AppConfig.pdfPageNumber, bookName, pages.size(),
						dateTime, addnoteString);
				Toast.makeText(PDFReaderActivity.this, getResources().getString(R.string.noteCreated), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Loads global settings.
	 */
	private void loadSettings() {
		// This is the only place pages is filled, and scanPdfFiles appends to it.
		prefs = AelUtils.getPrefs(PDFReaderActivity.this);
		aelId=prefs.getString("aelid", "");
		bookName=prefs.getString("bookname","");
		titleName=prefs.getString("titlename","");
		bookId=prefs.getString("bookid", "");
		scanPdfFiles(prefs.getString("filepath", ""));
		brightness=prefs.getFloat("brightness", 0.5f);
		AppConfig.setScreenBrightness(PDFReaderActivity.this, brightness);
		readerView = new PageReaderView(PDFReaderActivity.this, PDFReaderActivity.this);
	}

	/**
	 * Initializes views used by the activity
	 */
	private void initViews() {
		bookmarkIcon=(ImageButton) findViewById(R.id.bPRBookmark);
		addNoteButton=(ImageButton) findViewById(R.id.bPRNote);
		progressButton=(ImageButton) findViewById(R.id.bERProgressDialog);
		// initViews must run after setContentView, since every lookup reads the
		// activity_pdf_reader layout.
		bookmarkIcon.setTag("1");
		pageContainer = (RelativeLayout) findViewById(R.id.rlPRReaderPDFView);
		loadingView=(RelativeLayout) findViewById(R.id.rlPRReaderPDFViewWhite);
		homeButton=(ImageView) findViewById(R.id.ivPRHome);
		menuButton=(ImageView) findViewById(R.id.ivPRMenu);
		headerLayout=(LinearLayout) findViewById(R.id.rlPRHeader);
		footerLayout=(RelativeLayout) findViewById(R.id.rlPRFooter);
		titleView=(TextView) findViewById(R.id.tvPRTitle);
		titleView.setText(titleName);	
		drawer=(SlideHolder) findViewById(R.id.slideHolder);
		menuList=(ExpandableListView) findViewById(R.id.elvPRMenus);
		pageSeekBar=(SeekBar) findViewById(R.id.sbPDFPage);
		// For Arabic the seek bar is rotated 180 degrees, so its progress runs right to left.
		if(AelUtils.getSavedString(getActivityContext(), "lang", "en").equalsIgnoreCase("ar"))
			pageSeekBar.setRotation(180);
		setControlsVisibility(View.INVISIBLE);
		
	}

	/**
	 * Shown from onCreate when SYNC_ANNOTATION is 1. Yes goes to ConfirmSyncClickListener and no
	 * goes to ReloadDialogClickListener.
	 */
	private void showSyncServerDialog() {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		alertDlg.setCancelable(true);
		alertDlg.setMessage(getResources().getString(R.string.syncserver));
		alertDlg.setPositiveButton(getResources().getString(R.string.yes), new ConfirmSyncClickListener(this));
		alertDlg.setNegativeButton(getResources().getString(R.string.no), new ReloadDialogClickListener(this)) ;
		AlertDialog dlg = alertDlg.create();
		dlg.show();
	
	}
	/**
	 * Shown from onBackPressed when SYNC_ANNOTATION is 1. Here no goes to
	 * FinishDialogClickListener instead of reloading.
	 */
	final void showSyncAnnotationDialog() {
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
		alertDlg.setCancelable(true);
		alertDlg.setMessage(getResources().getString(R.string.syncserver));
		alertDlg.setPositiveButton(getResources().getString(R.string.yes), new AnnotationSyncClickListener(this));
		alertDlg.setNegativeButton(getResources().getString(R.string.no), new FinishDialogClickListener(this)) ;
		AlertDialog dlg = alertDlg.create();
		dlg.show();
	
	}
	
	final PDFReaderActivity getActivityContext() {
		return this;
	}
	
	/**
	 * Returns null when MuPDFCore throws. The core field is only replaced when construction
	 * succeeds. Outline data is cleared for each newly opened document.
	 */
	public MuPDFCore openDocument(String filePath) {

		MuPDFCore doc = null;

		try {
			core = new MuPDFCore(filePath, this);
			OutlineActivityData.set(null);
			doc=core;
		} catch (Exception ex) {
			System.out.println(ex);
		}

		return doc;

	}

	/**
	 * Sets the visibility of the header and footer.
	 * @param vis the visibility to apply
	 */
	public void setControlsVisibility(int vis) {
		headerLayout.setVisibility(vis);
		footerLayout.setVisibility(vis);
	}
	/**
	 * Setup all listeners
	 */
	public void setupListeners() {
		pageSeekBar.setOnSeekBarChangeListener(new PageSeekBarListener(PDFReaderActivity.this));
		menuList.setOnGroupClickListener(new DrawerGroupClickListener(PDFReaderActivity.this)); 
		menuList.setOnChildClickListener(new DrawerChildClickListener(PDFReaderActivity.this));
		menuButton.setOnClickListener(new DrawerOpenClickListener(PDFReaderActivity.this));
		
		addNoteButton.setOnClickListener(new ReaderClickListener(PDFReaderActivity.this));
		homeButton.setOnTouchListener(new BrightnessRestoreTouchListener(PDFReaderActivity.this));
		bookmarkIcon.setOnTouchListener(new BookmarkTouchListener(PDFReaderActivity.this));
		readerView.setOnTouchListener(new GestureTouchListener(PDFReaderActivity.this));
	}

	/**
	 * Shows the dialog for adding or editing a note.
	 */
	protected void showAddNoteDialog() {
		LayoutInflater li = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.dialog_new_note, null);
		final EditText input = (EditText) view.findViewById(R.id.etNote);
		AlertDialog.Builder builder = new AlertDialog.Builder(PDFReaderActivity.this);
		builder.setTitle(getResources().getString(R.string.addnote));

		builder.setView(view);
		builder.setPositiveButton(getResources().getString(R.string.noteSave),
				new TextInputClickListener(this, input));
		input.setText(prefs.getString("addnotedetails",""));
		input.setSelection(input.getText().length());
		if(prefs.getString("addnotedetails","").length()>0){
			builder.setNegativeButton(getResources().getString(R.string.noteDelete), new DeleteNoteClickListener(PDFReaderActivity.this));
		}else{
			builder.setNegativeButton(getResources().getString(R.string.noteCancel),new NoOpClickListener(this));
		}
		builder.show();
	}
	/**
	 * Shows the table of contents dialog in the reader activity.
	 */
	protected void showTocDialog() {
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View tocView = inflater.inflate(R.layout.dialog_pdf_toc, null);
		final AlertDialog tocDialog = new DismissableDialog(
				getActivityContext(), tocView);

		TabHost tabHost=(TabHost) tocView.findViewById(R.id.tabhost);
		tabHost.setup();
		TabHost.TabSpec tabSpec=tabHost.newTabSpec(getResources().getString(R.string.bookmark));
		tabSpec.setIndicator(getResources().getString(R.string.bookmark));
		tabSpec.setContent(R.id.bookmarklist);
		tabHost.addTab(tabSpec);
		
		TabHost.TabSpec tabSpecNotes=tabHost.newTabSpec(getResources().getString(R.string.notes));
		tabSpecNotes.setIndicator(getResources().getString(R.string.notes));
		tabSpecNotes.setContent(R.id.notes_list);
		tabHost.addTab(tabSpecNotes);
		tabHost.setCurrentTab(0);
		
		ListView listViewBookmark=(ListView) tabHost.findViewById(R.id.bookmarklist);
		ArrayList addListData=new ArrayList();
		addListData.clear();
		PdfBookmarkAdapter adapterPdfBookmarks=null;
		if(loadBookmarks(addListData)&&addListData.size()>0){
			adapterPdfBookmarks=new PdfBookmarkAdapter(PDFReaderActivity.this, addListData);
			listViewBookmark.setAdapter(adapterPdfBookmarks);
		}
		
		listViewBookmark.setOnItemClickListener(new PdfBookmarkItemClickListener(PDFReaderActivity.this, adapterPdfBookmarks, tocDialog));
	
		ListView listViewNote=(ListView) tabHost.findViewById(R.id.notes_list);
		ArrayList noteAddListData=new ArrayList();
		noteAddListData.clear();
		PdfNoteAdapter adaptPdfNotes = null;
		if(loadNotes(noteAddListData)&&noteAddListData.size()>0){
			adaptPdfNotes=new PdfNoteAdapter(PDFReaderActivity.this, noteAddListData);
			listViewNote.setAdapter(adaptPdfNotes);
		}
		listViewNote.setOnItemClickListener(new NoteItemClickListener(PDFReaderActivity.this, adaptPdfNotes, tocDialog));
		
		tocDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ActivityResultHandler.getInstance().handleActivityResult(getActivityContext(), requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		pageSeekBar.setMax(pages.size());
		setControlsVisibility(View.VISIBLE);
		return true;
	}
	
	@Override
	public void onBackPressed() {
		AppConfig.pdfPageNumber=1;
		
		int initialBrightness= prefs.getInt("Originalbrightness", 0);
		Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, initialBrightness);

		NetworkStatus status=new NetworkStatus(PDFReaderActivity.this);
		if (status.isOnline()) {

			if (AelUtils.getIntPref(getActivityContext(), "SYNC_ANNOTATION", 0)==0) {

				UploadSyncTask syncTask = new UploadSyncTask(PDFReaderActivity.this);
				syncTask.execute();
			} else if(AelUtils.getIntPref(getActivityContext(), "SYNC_ANNOTATION", 0)==1){
				showSyncAnnotationDialog();
			}else{
				finish();
			}
		} else {
			finish();
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		pageSeekBar.setMax(pages.size());
		if (menuShown == true) {
			setControlsVisibility(View.INVISIBLE);
			pageSeekBar.setVisibility(View.INVISIBLE);
			menuShown = false;
		} else {
			setControlsVisibility(View.VISIBLE);
			pageSeekBar.setVisibility(View.VISIBLE);
			menuShown = true;
		}
		return false;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resets the shared ReaderView zoom, so each start opens at scale 1.
		ReaderView.mScale = 1.0f;
	}
}
