/*
 * Displays a PDF through the MuPDF core and adds bookmarks, notes, brightness and sharing around
 * it. onCreate obtains a core, either retained from an earlier instance or from a VIEW intent's
 * file path, and asks for a password if the document needs one; setupReader then inflates the
 * layout through setupViews, wires the listener classes and restores the last page. The listeners
 * reach back into package-visible fields such as core, currentPage, bookId and bookmarkButton, so
 * those fields must be set before the first click. Notes and bookmarks are read from SQLite
 * through dbHelper, the open note lives in AelUtils preferences, and the last page for each file
 * lives in the activity's private preferences.
 */
package com.minodex.ektab.sideload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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
import com.minodex.ektab.activity.MainActivity;
import com.minodex.ektab.adapter.PdfNoteAdapter;
import com.minodex.ektab.adapter.PdfBookmarkAdapter;
import com.minodex.ektab.adapter.MuPdfMenuAdapter;
import com.minodex.ektab.book.NoteDao;
import com.minodex.ektab.book.PageBookmarkState;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.database.DatabaseHelper;
import com.minodex.ektab.social.ActivityResultHandler;
import com.minodex.ektab.highlight.ReadingProgress;
import com.minodex.ektab.highlight.ReadingSession;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.DismissableDialog;
import com.agimind.widget.SlideHolder;
import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageAdapter;
import com.artifex.mupdf.OutlineActivityData;
import com.artifex.mupdf.ReaderView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.londatiga.android.TwitterPost;

public class MuPDFActivity extends Activity {
    /* The core rendering instance */
    MuPDFCore core;
    /**
     * Last path segment of the opened file. It is also the suffix of the per-file page key
     * "page"+fileName and the source of the displayed title.
     */
    String fileName;
    ReaderView readerView;
    ImageButton progressButton;
    private ImageView libraryButton;
    /**
     * Its tag carries the bookmark state: BookmarkClickListener inserts when the tag is "1" and
     * deletes otherwise, and updateBookmarkIcon shows the bookmarked image when the tag is "0".
     */
    ImageButton bookmarkButton;
    ImageView menuButton;
    TextView bookNameView;
    EditText passwordField;
    SeekBar pageSlider;
    /**
     * Brightness on the 0–255 scale that applyBrightness writes to the system setting.
     */
    int brightness;
    private RelativeLayout topBar;
    private LinearLayout lowerButtons;
    private AlertDialog.Builder alertBuilder;
    /**
     * Set to true by onCreateOptionsMenu and flipped by onPrepareOptionsMenu; onCreate sets it
     * false after its own openOptionsMenu call.
     */
    boolean optionsMenuOpen;
    private boolean searchMode;
    /**
     * Page number that the bookmark and note code uses to key its rows.
     */
    public int currentPage = 0;
    String searchQuery = "";
    private View layoutView;
    private RelativeLayout pdfBody;
    private DatabaseHelper dbHelper;
    /**
     * Both are read from the VIEW intent's extras; bookId filters the bookmark and note queries.
     */
    String bookId, bookName;
    PageBookmarkState bookmarkState;
    SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    private boolean buttonsVisible = true;
    ImageButton addNoteButton;
    MuPdfMenuAdapter menuAdapter;
    float defaultBrightness = 0.5f;
    TwitterPost sharePost;
    boolean tocShown = false;
    private ExpandableListView menuList;
    HashMap cache = new HashMap();
    SlideHolder slideHolder;
    private AsyncTask searchTask;
    /**
     * Set when the intent extra "fromSplash" is true; onBackPressed then returns to MainActivity.
     */
    boolean fromSplash = false;

    LinkHighlightMode displayMode = LinkHighlightMode.DEFAULT;
    private final Handler handler = new Handler();

    /**
     * Opens filename with MuPDF and stores the result in core, returning null when the core
     * constructor throws. fileName keeps only what follows the last '/': for example
     * "/sdcard/books/a.pdf" gives "a.pdf", and a path with no slash is kept whole.
     */
    private MuPDFCore openDocument(final String filename) {

        int lastSlashPos = filename.lastIndexOf('/');
        fileName = new String(lastSlashPos == -1 ? filename : filename.substring(lastSlashPos + 1));

        try {
            core = new MuPDFCore(filename, this);
            // Clears the shared outline data once a document opens.
            OutlineActivityData.set(null);
            return core;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Packs one note row into a ReadingSession. Its setters are used as plain slots: the row id
     * holds the page and the version the note id.
     */
    private void addNoteToList(ArrayList addNoteList, int pageNumber, int totalPage, String bookTitle, String dateTime, String addNoteDetails, int addNoteId) {
        // The remaining slots: the page count goes into pageNumber, the book title into userName,
        // the date text into token, and the note text into lastSync.
        ReadingSession addNoteReader = new ReadingSession();

        addNoteReader.setVersion(addNoteId);
        addNoteReader.setPageNumber(totalPage);
        addNoteReader.setUserName(bookTitle);
        addNoteReader.setToken(dateTime);
        addNoteReader.setLastSync(addNoteDetails);
        addNoteReader.setRowId(pageNumber);

        addNoteList.add(addNoteReader);
    }

    /**
     * Packs one bookmark row into a ReadingProgress: pdfId goes to bookName, pageNumber to
     * chapterIndex, totalPage to pageNumber, and title to bookTitle.
     */
    private void addBookmarkToList(ArrayList bookmarkList, String status, int pageNumber, String title, int totalPage, String pdfId) {
        ReadingProgress bookmarkReader = new ReadingProgress();
        bookmarkReader.setBookName(pdfId);
        bookmarkReader.setChapterIndex(pageNumber);
        bookmarkReader.setPageNumber(totalPage);
        bookmarkReader.setBookTitle(title);
        bookmarkList.add(bookmarkReader);
    }

    /**
     * Saves the dialog text as a note for the current page. If the page stored under "addnotepage"
     * equals currentPage, the note with id "addnote_id" is updated, and the stored text and page
     * are cleared while the id is kept. Otherwise a new note is inserted. Empty text changes
     * nothing in either branch.
     */
    void saveNote(String text) {
        SharedPreferences prefs = AelUtils.getPrefs(this);
        int addnote_id = prefs.getInt("addnote_id", 0);
        int addnotepage = prefs.getInt("addnotepage", 0);

        NoteDao dao = new NoteDao(this);
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        Date date = new Date();
        String createdon = dateFormat.format(date);

        // With addnotepage set to 5, saving on page 5 updates the stored note, while saving on
        // page 7 inserts a new one.
        if (addnotepage == currentPage) {
            if (text.length() > 0) {
                dao.updateNote(currentPage, bookName, core.countPages(), createdon, text, addnote_id);

                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putString("addnotedetails", "");
                prefsEditor.putInt("addnotepage", 0);
                prefsEditor.commit();
                Toast.makeText(this, getResources().getString(R.string.noteUpdated), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (text.length() > 0) {
                BookDao bookDao = new BookDao();
                int text_id = 0;
                // The new note's id is whatever countNotes returns; for example, 4 when it reports
                // four notes.
                text_id = bookDao.countNotes(this);
                dao.insertNoteForBook(text_id, bookId, currentPage, bookName, core.countPages(), createdon, text);
                Toast.makeText(this, getResources().getString(R.string.noteCreated), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Applies the stored "brightness" preference both to this window, as a screen-brightness
     * fraction, and to the system setting. A missing or zero value falls back to 0.3, which
     * becomes 76 on the 0–255 scale kept in the brightness field.
     */
    private void applyBrightness() {
        float brightness = prefs.getFloat("brightness", 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (brightness == 0) brightness = (float) 0.3;
        this.brightness = (int) (brightness * 255);
        lp.screenBrightness = brightness;
        getWindow().setAttributes(lp);
        android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, this.brightness);
    }

    final MuPDFActivity getActivity() {
        return this;
    }

    @SuppressLint("NewApi")
    public void showAddNoteDialog() {
        SharedPreferences prefs = AelUtils.getPrefs(this);
        LayoutInflater li = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addNoteView = li.inflate(R.layout.dialog_new_note, null);

        final EditText text = (EditText) addNoteView.findViewById(R.id.etNote);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.addnote));
        dialog.setView(addNoteView);
        dialog.setCancelable(true);
        dialog.setPositiveButton(getResources().getString(R.string.noteSave), new SaveNoteClickListener(this, text));

        text.setText(prefs.getString("addnotedetails", ""));
        text.setSelection(text.getText().length());

        if (prefs.getString("addnotedetails", "").length() > 0) {
            dialog.setNegativeButton(getResources().getString(R.string.noteDelete), new DeleteNoteClickListener(this, prefs));
        } else {
            dialog.setNegativeButton(getResources().getString(R.string.noteCancel), new CancelClickListener(this));
        }

        dialog.show();
    }

    void onPageChange(int index) {
        if (core == null) {
            return;
        }
    }

    /**
     * Asks for the document password. OK goes to PasswordOkListener with the saved state, and
     * Cancel goes to PasswordCancelListener.
     */
    public void showPasswordDialog(Bundle savedInstanceState) {
        passwordField = new EditText(this);
        passwordField.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        // Masks the typed characters.
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        AlertDialog alert = alertBuilder.create();
        alert.setTitle(R.string.enter_password);
        alert.setView(passwordField);
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new PasswordOkListener(this, savedInstanceState));
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new PasswordCancelListener(this));
        alert.show();
    }

    /**
     * Appends one ReadingSession to addNoteList for each addnote row of bookId. Returns true only
     * when at least one row was read; an exception is swallowed, so a failed query reports false.
     */
    protected boolean loadNotes(ArrayList addNoteList) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        Cursor noteCursor;
        boolean returnval = false;
        try {
            noteCursor = sqLiteDatabase.rawQuery("select * from addnote where book_id=?", new String[]{String.valueOf(bookId)});
            if (noteCursor.getCount() > 0) {
                noteCursor.moveToFirst();
                do {
                    addNoteToList(addNoteList, noteCursor.getInt(noteCursor.getColumnIndex("page_number")), noteCursor.getInt(noteCursor.getColumnIndex("total_page")), noteCursor.getString(noteCursor.getColumnIndex("book_title")), noteCursor.getString(noteCursor.getColumnIndex("date_time")), noteCursor.getString(noteCursor.getColumnIndex("add_note")), noteCursor.getInt(noteCursor.getColumnIndex("addnote_id")));
                } while (noteCursor.moveToNext());
                returnval = true;
            }
            noteCursor.close();
            // The database is closed here, so each call reopens it through getReadableDatabase.
            sqLiteDatabase.close();
        } catch (Exception ex) {
        }
        return returnval;
    }

    /**
     * Chooses the image from the tag alone: "0" shows the bookmarked image, and any other tag
     * shows the plain one.
     */
    public void updateBookmarkIcon() {
        if (bookmarkButton.getTag().equals("0")) {
            bookmarkButton.setImageResource(R.drawable.bookmarked);
        } else {
            bookmarkButton.setImageResource(R.drawable.dkbookmark);
        }
    }

    public void showControls(int mode) {
        topBar.setVisibility(View.VISIBLE);
        lowerButtons.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the reader UI for an opened core, and does nothing when core is null. setupViews must
     * run before the listeners are attached, because it assigns the buttons and slider they are
     * set on. After that, the reader view joins pdfBody, the layout becomes the content view, and
     * brightness and the bookmark icon are applied last.
     */
    public void setupReader(final Bundle savedInstanceState) {
        if (core == null) {
            return;
        }
        readerView = new MuPdfReaderView(this, this);
        readerView.setAdapter(new MuPDFPageAdapter(this, core));

        setupViews();

        pageSlider.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        /**
         * set click call back for back button
         */
        libraryButton.setOnClickListener(new BackClickListener(this));
        /**
         * menu button and touch event call back
         */
        menuButton.setOnClickListener(new MenuToggleClickListener(this));
        /**
         * bookmark button click call back
         */
        bookmarkButton.setOnClickListener(new BookmarkClickListener(this));
        /**
         * add note button click call back
         */
        addNoteButton.setOnClickListener(new AddNoteClickListener(this));

        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        // Restores the page that onPause or onSaveInstanceState saved under "page"+fileName, or
        // the first page if none was saved.
        readerView.setDisplayedViewIndex(prefs.getInt("page" + fileName, 0));

        // True only with saved state that has SearchMode set and ButtonsHidden unset.
        if ((savedInstanceState == null || !savedInstanceState.getBoolean("ButtonsHidden", false))
                && savedInstanceState != null && savedInstanceState.getBoolean("SearchMode", false)) {
            setSearchMode();
        }

        // Stick the document view and the buttons overlay into a parent view
        RelativeLayout layout = new RelativeLayout(this);

        layout.addView(layoutView);

        pdfBody.addView(readerView);
        layout.setBackgroundResource(R.drawable.shelfbg);
        setContentView(layout);
        showControls(View.INVISIBLE);
        menuList.setOnGroupClickListener(new GroupClickListener(this));
        menuList.setOnChildClickListener(new ShareMenuClickListener(this));

        applyBrightness();

        // The shown title is the name before ".pdf"; for example "Physics.pdf" gives "Physics".
        // Other names leave the inflated title in place.
        if (fileName.endsWith(".pdf")) {

            String[] tokens = fileName.split(".pdf");
            bookNameView.setText(tokens[0]);
        }
        // A new PageBookmarkState for bookId sets the bookmark button from the page count and
        // currentPage.
        bookmarkState = new PageBookmarkState(this, bookId);
        bookmarkState.updateBookmarkIconByRatio(bookmarkButton, core.countPages(), currentPage);
    }

    /**
     * Appends one ReadingProgress per bookmark row of bookId. The result is true only when rows
     * were read, and exceptions are swallowed, as in loadNotes.
     */
    protected boolean loadBookmarks(ArrayList bookmarkList) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        Cursor bookmarkCursor;
        boolean returnval = false;
        try {
            bookmarkCursor = sqLiteDatabase.rawQuery("select * from bookmark where book_id=?", new String[]{String.valueOf(bookId)});
            if (bookmarkCursor.getCount() > 0) {
                bookmarkCursor.moveToFirst();
                do {
                    // The columns are passed in the order book_id, page_number, date_time,
                    // total_page, book_title. Through addBookmarkToList's slots, bookTitle
                    // therefore holds the date text and bookName holds the book title.
                    addBookmarkToList(bookmarkList, bookmarkCursor.getString(bookmarkCursor.getColumnIndex("book_id")), bookmarkCursor.getInt(bookmarkCursor.getColumnIndex("page_number")), bookmarkCursor.getString(bookmarkCursor.getColumnIndex("date_time")), bookmarkCursor.getInt(bookmarkCursor.getColumnIndex("total_page")), bookmarkCursor.getString(bookmarkCursor.getColumnIndex("book_title")));
                } while (bookmarkCursor.moveToNext());
                returnval = true;
            }
            bookmarkCursor.close();
            sqLiteDatabase.close();
        } catch (Exception ex) {
        }
        return returnval;
    }

    @SuppressLint("NewApi")
    public void showToc() {
        updateBookmarkIcon();
        LayoutInflater li = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tocView = li.inflate(R.layout.dialog_pdf_toc, null);

        // This dialog is passed to both item click listeners.
        AlertDialog dialog = new DismissableDialog(MuPDFActivity.this.getActivity(), tocView);

        TabHost tabHost = (TabHost) tocView.findViewById(R.id.tabhost);
        tabHost.setup();



        TabHost.TabSpec bookmarkTab = tabHost.newTabSpec(getResources().getString(R.string.bookmark));
        bookmarkTab.setIndicator(getResources().getString(R.string.bookmark));
        bookmarkTab.setContent(R.id.bookmarklist);
        tabHost.addTab(bookmarkTab);

        ListView bookmarkListView = (ListView) tabHost.findViewById(R.id.bookmarklist);

        PdfBookmarkAdapter bookmarkPageListAdapter = null;

        ArrayList bookmarkList = new ArrayList();
        bookmarkList.clear();
        boolean dbbookmarkStatus = this.loadBookmarks(bookmarkList);
        if (dbbookmarkStatus && bookmarkList.size() > 0) {
            bookmarkPageListAdapter = new PdfBookmarkAdapter(this, bookmarkList);
            bookmarkListView.setAdapter(bookmarkPageListAdapter);
        }
        bookmarkListView.setOnItemClickListener(new OutlineItemClickListener(this, bookmarkPageListAdapter, dialog));

        TabHost.TabSpec noteTab = tabHost.newTabSpec(getResources().getString(R.string.notes));
        noteTab.setIndicator(getResources().getString(R.string.notes));
        noteTab.setContent(R.id.notes_list);
        tabHost.addTab(noteTab);
        ListView addNoteListView = (ListView) tabHost.findViewById(R.id.notes_list);

        PdfNoteAdapter addNotePageListAdapter = null;
        ArrayList addNoteList = new ArrayList();
        addNoteList.clear();
        boolean dbReadingNotesStatus = this.loadNotes(addNoteList);
        if (dbReadingNotesStatus && addNoteList.size() > 0) {
            addNotePageListAdapter = new PdfNoteAdapter(this, addNoteList);
            addNoteListView.setAdapter(addNotePageListAdapter);
        }

        // Restyles every tab title as black, centred text with extra bottom padding.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //for Tab Title
            tv.setPadding(8, 9, 8, 22);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER);
        }
        tabHost.setCurrentTab(1);

        addNoteListView.setOnItemClickListener(new NoteItemClickListener(this, addNotePageListAdapter, dialog));
        dialog.show();
    }

    void setSearchMode() {
        searchMode = true;
    }


    /**
     * Inflates activity_mupdf and looks up every view that the activity and its listeners use, so
     * it must run before any of those fields are read. The slide menu gets three groups, and
     * GroupClickListener treats index 0 as the table of contents. The bookmark button's tag starts
     * at "1".
     */
    void setupViews() {

        layoutView = getLayoutInflater().inflate(R.layout.activity_mupdf, null);
        pdfBody = (RelativeLayout) layoutView.findViewById(R.id.pdfBody);
        slideHolder = (SlideHolder) layoutView.findViewById(R.id.slideHolder);

        if (AppConfig.language.equals("en")) {
            slideHolder.setDirection(1);
        } else {
            slideHolder.setDirection(-1);
        }
        menuList = (ExpandableListView) layoutView.findViewById(R.id.elvMPDFMenu);
        menuAdapter = new MuPdfMenuAdapter(this);
        slideHolder.setDirection(-1);
        menuList.setGroupIndicator(null);
        menuAdapter.groupTitles = new String[3];
        menuAdapter.groupTitles[0] = getResources().getString(R.string.menuTOC);
        menuAdapter.groupTitles[1] = getResources().getString(R.string.childBrightness);
        menuAdapter.groupTitles[2] = getResources().getString(R.string.menuShare);
        menuList.setAdapter(menuAdapter);

        pageSlider = (SeekBar) layoutView.findViewById(R.id.pageSlider);
        bookmarkButton = (ImageButton) layoutView.findViewById(R.id.BMButton);
        bookmarkButton.setTag("1");
        libraryButton = (ImageView) layoutView.findViewById(R.id.library);
        progressButton = (ImageButton) layoutView.findViewById(R.id.bERProgressDialog);
        addNoteButton = (ImageButton) layoutView.findViewById(R.id.addnote);
        menuButton = (ImageView) layoutView.findViewById(R.id.menu);
        bookNameView = (TextView) layoutView.findViewById(R.id.bookName);

        topBar = (RelativeLayout) layoutView.findViewById(R.id.topBar);
        lowerButtons = (LinearLayout) layoutView.findViewById(R.id.lowerButtons);

        progressButton.setVisibility(View.GONE);

        if (AelUtils.getSavedString(MuPDFActivity.this.getActivity(), "lang", "ar").equalsIgnoreCase("ar")) {
            AelUtils.logInfo("seekbar rotation  changed ");
        }

    }

    /**
     * Cancels any running search, interrupting it, and drops the reference so repeated calls do
     * nothing.
     */
    void cancelSearchTask() {
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    /**
     * The result is passed on to ActivityResultHandler. The reader asks no activity for a page, so
     * no result (a social login's, for one) moves the page.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        ActivityResultHandler.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * When the reader was opened with fromSplash, MainActivity is started before finishing;
     * otherwise the reader simply finishes.
     */
    @Override
    public void onBackPressed() {

        if(fromSplash){
            startActivity(new Intent(MuPDFActivity.this, MainActivity.class));
            finish();
        }

        else {
            finish();
        }
    }

    /**
     * Obtains a core and hands it on to setupReader. A core retained from a previous instance is
     * tried first, with the file name taken from saved state. Otherwise a VIEW intent's data is
     * opened, and bookid and bookname are read from its extras. A password-protected document
     * returns early after showing the password dialog, and a missing core shows an open-failure
     * alert whose Dismiss button finishes the activity.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AelUtils.saveStringPref(getApplicationContext(),"contentpdf","MUPDF");

        alertBuilder = new AlertDialog.Builder(this);
        // This same helper backs loadNotes and loadBookmarks.
        dbHelper = new DatabaseHelper(this, "eKTab", null, 1);
        // These preferences hold the brightness and the open note; the saved page uses
        // getPreferences instead.
        prefs = AelUtils.getPrefs(this);
        prefsEditor = prefs.edit();
        if (core == null) {
            core = (MuPDFCore) getLastNonConfigurationInstance();

            if (savedInstanceState != null && savedInstanceState.containsKey("FileName")) {
                fileName = savedInstanceState.getString("FileName");
            }
        }
        if (core == null) {
            Intent intent = getIntent();


            if(intent.getExtras() != null && intent.getExtras().getBoolean("fromSplash")){
                fromSplash = true;
            }

            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                // Media-store URIs are swapped for the file path held in their _data column, since
                // openDocument takes a path.
                if (uri.toString().startsWith("content://media/external/file")) {
                    // Resolve a media content URI to its file path
                    Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                    if (cursor.moveToFirst()) {
                        uri = Uri.parse(cursor.getString(0));
                    }
                }
                // The encoded path is decoded first; for example "/sdcard/My%20Book.pdf" becomes
                // "/sdcard/My Book.pdf".
                core = openDocument(Uri.decode(uri.getEncodedPath()));
                if (getIntent().getExtras() != null) {
                    bookId = getIntent().getExtras().getString("bookid");
                    bookName = getIntent().getExtras().getString("bookname");
                }
            }
            if (core != null && core.needsPassword()) {
                showPasswordDialog(savedInstanceState);
                return;
            }
        }

        if (core == null) {
            AlertDialog alert = alertBuilder.create();
            alert.setTitle(R.string.open_failed);
            alert.setButton(AlertDialog.BUTTON_POSITIVE, "Dismiss", new FinishOnClickListener(this));
            alert.show();
            return;
        }
        setupReader(savedInstanceState);

        // The options menu is opened and then marked closed; onPrepareOptionsMenu returns false,
        // so no menu is displayed.
        openOptionsMenu();
        showControls(0);
        optionsMenuOpen = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenuOpen = true;
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the core before the field is cleared.
        if (core != null) {
            core.onDestroy();
        }
        core = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelSearchTask();
        if (fileName != null && readerView != null) {
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("page" + fileName, readerView.getDisplayedViewIndex());
            edit.commit();
        }
    }

  @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (optionsMenuOpen) {
            optionsMenuOpen = false;
        } else {
            optionsMenuOpen = true;

        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        System.out.println("Onresume called++++++");
        ReaderView.checkprogress = false;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fileName != null && readerView != null) {
            outState.putString("FileName", fileName);
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("page" + fileName, readerView.getDisplayedViewIndex());
            edit.commit();
        }
        if (!buttonsVisible)
            outState.putBoolean("ButtonsHidden", true);
        if (searchMode)
            outState.putBoolean("SearchMode", true);
    }


}
