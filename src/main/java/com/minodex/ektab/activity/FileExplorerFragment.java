/*
 * Shows one folder at a time as a list of subfolders, EPUB files and PDF files, keeps the set of
 * picked book paths, and does the EPUB extraction used while importing. The list, selection,
 * current path, preferences, progress dialog and loading flags live in package fields that the
 * listener classes and AddBooksTask read and change directly. onCreateView must set up fields and
 * the action bar before the first loadDirectory, and every caller of loadDirectory clears fileRows
 * first because rows are appended.
 */
package com.minodex.ektab.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.minodex.ektab.R;
import com.minodex.ektab.adapter.FileRowAdapter;
import com.minodex.ektab.database.DatabaseHelper;
import com.minodex.ektab.epub.CoverInfo;
import com.minodex.ektab.epub.ExtractDir;
import com.minodex.ektab.epub.MediaTagRewriter;
import com.minodex.ektab.epub.Metadata;
import com.minodex.ektab.epub.PackageLocator;
import com.minodex.ektab.highlight.Annotation;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.ZipExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * File manager page for picking EPUB and PDF books to add to the library.
 */
@SuppressLint("DefaultLocale")
public class FileExplorerFragment extends Fragment {

	private ListView fileListView;
	private Button uploadButton;
	private String fileExtension;
	/**
	 * currentPath is the folder being listed or, after a book row was tapped, that book's path;
	 * the book fields and extractedPath carry the last importEpub result to AddBooksTask.
	 */
	String currentPath,selectedExtension,bookAuthor,bookTitle,extractedPath,bookThumbnailPath;
	/**
	 * selectedPaths holds path strings of picked books; fileRows holds the Annotation rows shown
	 * in the list.
	 */
	ArrayList selectedPaths,fileRows;
	File currentFile;
	ProgressDialog progressDialog;
	Activity activity;
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	FileRowAdapter fileAdapter;
	ImageButton backButton;
	/**
	 * loadingActive is cleared by the progress dialog's Cancel button, booksFound is reset by each
	 * AddBooksTask, and loadedCount counts single files imported.
	 */
	boolean isArabic,loadingActive=true,booksFound=false;
	int loadedCount=0;
	DatabaseHelper databaseHelper;
	/**
	 * sendEmptyMessage calls from the background task reach LoadingMessageHandler through this
	 * handler.
	 */
	Handler messageHandler = new Handler(new LoadingMessageHandler(this));

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_file_explorer, container, false);
		// Order matters: initFields needs the activity from onAttach, loadDirectory needs
		// preferences, fileRows and backButton, and bindListeners needs the buttons from
		// setupActionBar.
		initListView(view);
		initFields();
		setupActionBar();
		bindListeners();

		// reopen the folder books were last added from
		String vStartPath=preferences.getString("file_explorer_path", "");
		if (vStartPath.length()>0) {
			if (new File(vStartPath).exists()) {
				loadDirectory(vStartPath);
			}else {
				loadDirectory("/");
			}
		} else {
			loadDirectory("/");
		}


		return view;
	}
    
	private void initListView(View view) {
		fileListView = (ListView) view.findViewById(R.id.lvFMFileList); 
		fileListView.setOnItemClickListener(new FileItemClickListener(this));
	}

	// Lists folders, EPUB and PDF files of a folder; a file path is only remembered
	void loadDirectory(String path) {
	    if(path.equalsIgnoreCase("/")) {
	    	backButton.setBackgroundResource(R.drawable.menu_icon_30);
	    }else{
	    	backButton.setBackgroundResource(R.drawable.backbutton);
	    }
	    
		// A missing path is not a file either, so it is listed too and ends up empty.
		if(!new File(path).isFile() ){
			currentPath = path;
			currentFile = new File( path );
			File[] paths = currentFile.listFiles();
			// unreadable folders are listed as empty
			if (paths == null) {
				paths = new File[0];
			}
			Arrays.sort(paths, new FileNameComparator(this));

			for (int i=0;  i<paths.length;i++) {
				File file = paths[i];

		       if( file.isDirectory()){
		    	   // Folders whose name starts with a dot are hidden; files are not filtered this
		    	   // way.
		    	   if(file.getName().startsWith(".") == false)
		    	   addFileRow(file.getPath(), file.getName(), "folder");
					
			  } else {
				  // Extension matching is case sensitive: a.epub is listed but a.EPUB is not, and
				  // a name without a dot yields the whole name.
				  fileExtension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
				  if (fileExtension.equals("epub")) {
					  addFileRow(file.getPath(), file.getName(), "epub");
				  } else if (fileExtension.equals("pdf")) {
					  addFileRow(file.getPath(), file.getName(), "pdf");
				  }
			   }
			}
			
			isArabic=preferences.getBoolean("arabic",false);
			// A new adapter over fileRows is built on each load.
			fileAdapter = new FileRowAdapter(activity,this, fileRows, R.layout.view_file_row);
			fileListView.setItemsCanFocus(false);
			// Rows can be multi-checked; each checkbox mirrors the row flag toggled in
			// FileItemClickListener.
			fileListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			fileListView.setAdapter(fileAdapter);
		}else{
			// A file path only updates currentPath; the list keeps showing that file's folder.
			currentPath=path;
		}
	}

	/**
	 * Callers pass the full path and the file name.
	 */
	private void addFileRow(String path, String name, String type) {
		Annotation content=new Annotation();
		content.setPath(path);
		content.setName(name);
		content.setType(type);
		fileRows.add(content);
	}

	private void setupActionBar()
	{
		activity.getActionBar().setDisplayShowHomeEnabled(false);
		activity.getActionBar().setDisplayShowTitleEnabled(false);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService (Context.LAYOUT_INFLATER_SERVICE );
		View customView =   inflater.inflate(R.layout.action_bar_filemanager, null);
		activity.getActionBar().setCustomView(customView);
		activity.getActionBar().setDisplayShowCustomEnabled(true);
		backButton=(ImageButton)customView.findViewById(R.id.bFMBack);
		uploadButton=(Button)customView.findViewById(R.id.bFMUpload);
		
	}

	private void initFields() {
		
		databaseHelper=new DatabaseHelper(activity);
		preferences=AelUtils.getPreferences(activity);

		isArabic=preferences.getBoolean("arabic",false);
		fileRows=new ArrayList();
		// Fresh lists are made each time the view is created, so selections do not survive it.
		selectedPaths = new ArrayList();
	}

	public ArrayList getSelectedPaths(){
		return selectedPaths;
	}

	// Extracts an EPUB once and reads its author, title and cover into the fields
	public void importEpub(String vPath,String vBookId){

		// The extraction folder depends only on the file name, so if a folder for that name
		// exists, extraction is skipped and the book fields are left untouched.
		ExtractDir vExtractedDir=new ExtractDir(activity, new File(vPath).getName());
		File mBookDir = new File(vExtractedDir.getPath());

		try{
		FileInputStream vFis = new FileInputStream(vPath);

		if(!mBookDir.exists()){
			new ZipExtractor(vFis, mBookDir.toString());
			// The OPF location is read from META-INF/container.xml, and backslashes become slashes
			// for file paths.
			String vOpfPath=new PackageLocator(mBookDir.toString(),mBookDir + "/META-INF/container.xml").getOpfPath();
			vOpfPath=vOpfPath.replace("\\","/");

			CoverInfo vCoverInfo=new CoverInfo(vOpfPath);

			if( vCoverInfo.getAuthor().length() !=0){
				bookAuthor=vCoverInfo.getAuthor();
			}else{
				bookAuthor=  "Unknown Author";
			}

			if( vCoverInfo.getTitle().length() !=0){
				bookTitle=vCoverInfo.getTitle();
			}else{
				// With no title in the OPF, the file name minus .epub is used: My Book.epub gives
				// My Book.
				bookTitle=new File(vPath).getName().replace(".epub","");
			}
			extractedPath=mBookDir.getPath();

			String vTempCover=vCoverInfo.getCoverPath().replace("\\","/");
			bookThumbnailPath=vTempCover;

			// Whenever extraction runs, image tags are rewritten with the title and book id; audio
			// and video tags are rewritten only when the AppConfig flags are set.
			MediaTagRewriter vRewriter=new MediaTagRewriter(activity,bookTitle, vBookId);
			vRewriter.rewriteImageTags(mBookDir);
			new Metadata(vOpfPath);

			if(AppConfig.bookHasAudio){
				vRewriter.rewriteAudioTags(mBookDir);
			}

			if(AppConfig.bookHasVideo){
				vRewriter.rewriteVideoTags(mBookDir);
			}
		}else{
			vFis.close();
		}
		}catch(Exception ex){
			ex.printStackTrace();
		} 
	}

	public void bindListeners(){
		backButton.setOnClickListener(new BackButtonClickListener(this));
		uploadButton.setOnClickListener(new AddBooksClickListener(this));	
	}

		
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for initFields and setupActionBar, which run later in onCreateView.
		this.activity=activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public void onResume() {
		super.onResume();
	}

}
