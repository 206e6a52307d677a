/*
 * Splash screen that logs an "App Open" screen view to analytics. When launched with a VIEW intent
 * on a content URI, it copies the shared file into external storage. For .epub or .pdf files it
 * records the file in annotations and starts SideloadBookTask. Whatever the intent,
 * SplashIntentRunnable runs after three seconds. importEpub unpacks an epub once per file name and
 * stores its extracted and cover paths through BookDao.
 */
package com.minodex.ektab.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.util.Log;

import com.minodex.ektab.R;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.database.DatabaseHelper;
import com.minodex.ektab.epub.CoverInfo;
import com.minodex.ektab.epub.ExtractDir;
import com.minodex.ektab.epub.PackageLocator;
import com.minodex.ektab.highlight.Annotation;
import com.minodex.ektab.highlight.BookDetails;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.ApplicationClass;
import com.minodex.ektab.util.TrackerId;
import com.minodex.ektab.util.ZipExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SplashActivity extends Activity {
	/**
	 * Static; holds the external-storage path of the last imported file.
	 */
	static String filePath;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	DatabaseHelper dbHelper;
	BookDetails bookDetails;
	private ArrayList annotations;
	com.google.android.gms.analytics.Tracker tracker;
	

@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashxml);

		// Add google analytics
		tracker = ((ApplicationClass) getApplication())
				.getTracker(TrackerId.APP_TRACKER);
		tracker.setScreenName("App Open");
		// Send a hit.
		tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

		preferences = AelUtils.getPrefs(SplashActivity.this);
		editor = preferences.edit();

		annotations = new ArrayList();
		dbHelper = new DatabaseHelper(SplashActivity.this);

		// Detect if a book was opened from another app
		
		Intent intent = getIntent();
		System.out.println("IntentData: "+intent.getData());
		String action = intent.getAction();
		String scheme = intent.getScheme();
		// The scheme is only compared when the action is VIEW, because && stops at the first false
		// test.
		if ((action.compareTo(Intent.ACTION_VIEW) == 0 && scheme
				.compareTo(ContentResolver.SCHEME_CONTENT) == 0)) {

			ContentResolver cr = getContentResolver();
			Uri path = intent.getData();
			InputStream is;
			String displayName;
			try {
				displayName = getDisplayName(cr, path);
				
			
			Log.v("tag", "Content intent detected: " + intent.getAction()
					+ " : " + intent.getDataString() + " : " + intent.getType()
					+ " : " + displayName);
			is = cr.openInputStream(path);

			// Only the last segment of the display name is kept. With no display name, the file is
			// written as "null".
			String fileName = displayName == null ? null : new File(displayName).getName();
			filePath = AelUtils.getExternalStoragePath() + "/" + fileName;
			AelUtils.logInfo("The Import File Path 1+++++++"+filePath+"InputStream i+++"+is);
			copyStreamToFile(is, filePath);
			
			AelUtils.logInfo("The Datapath in Gmail Attachment" + intent.getData().getPath());

			String bookname = new File(filePath).getName();

			// The extension is the text after the last dot; "book.epub" gives dot 4 and "epub".
			// Any other extension leaves the copied file unrecorded and no task is started.
			int dot = bookname.lastIndexOf(".");
			String extension = bookname.substring(dot + 1, bookname.length());
			if (extension.equalsIgnoreCase("epub")) {
				addAnnotation(filePath, bookname, "epub");
				new SideloadBookTask(SplashActivity.this,
						filePath).execute();
			} else if (extension.equalsIgnoreCase("pdf")) {

				addAnnotation(filePath, bookname, "pdf");
				new SideloadBookTask(SplashActivity.this,
						filePath).execute();
			}
			}  catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Posted whether or not a file was imported, with a delay of 3000 ms.
		new Handler().postDelayed(new SplashIntentRunnable(SplashActivity.this), 3000);
	}

	/**
	 * Reads DISPLAY_NAME from the first row of the query. Returns null when that column is absent.
	 */
	private String getDisplayName(ContentResolver contentResolver, Uri uri) {
		Cursor cursor = contentResolver.query(uri, null, null, null, null);
		cursor.moveToFirst();

		int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
		if (nameIndex >= 0) {
			return cursor.getString(nameIndex);
		} else {
			return null;
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. A failure is only logged, so a partly
	 * written file may remain.
	 */
	private void copyStreamToFile(InputStream inputStream, String filepath) {
		try {
			OutputStream output = new FileOutputStream(new File(filepath));

			byte buffer[] = new byte[1024];
			int read;

			while ((read = inputStream.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
			output.close();
		} catch (Exception e) {
			Log.e("MainActivity", "InputStreamToFile exception: "
					+ e.getMessage());
		}
	}
	
	/**
	 * The target folder comes from ExtractDir and the file name. If it already exists, nothing is
	 * extracted or updated. Otherwise the zip is extracted and the OPF path is found through
	 * META-INF/container.xml. The extracted and cover paths are then saved with backslashes turned
	 * into slashes, keyed by bookSourceStr.
	 */
	public void importEpub(String path, String bookSourceStr) {

		File filePath = new File(path);
		String name = filePath.getName();
		ExtractDir extractDir = new ExtractDir(SplashActivity.this, name);
		File extractedPath = new File(extractDir.getPath());
		try {
			FileInputStream ism = new FileInputStream(path);
			if (!extractedPath.exists()) {
				
				new ZipExtractor(ism,extractedPath.toString());

				String containerXmlPath = extractedPath
						+ "/META-INF/container.xml";
				String opfFilePath = new PackageLocator(
						extractedPath.toString(), containerXmlPath).getOpfPath()
						.replace("\\", "/");
				CoverInfo coverObj = new CoverInfo(opfFilePath);

				BookDao bkDao = new BookDao();
				bkDao.updateExtractedPath(SplashActivity.this,
						extractedPath.getPath(), bookSourceStr);
				bkDao.updateThumbnailPath(SplashActivity.this,
						coverObj.getCoverPath().replace("\\", "/"), bookSourceStr);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * onCreate passes the file path as author, the file name as title and the type ("epub" or
	 * "pdf") as text.
	 */
	public void addAnnotation(String author, String title, String text) {

		Annotation annotationData = new Annotation();

		annotationData.setAuthor(author);
		annotationData.setTitle(title);
		annotationData.setText(text);
		annotations.add(annotationData);
	}

	/** Same as addAnnotation (SplashIntentRunnable's name). */
	public void storeBookInfo(String author, String title, String text) {
		addAnnotation(author, title, text);
	}

	/** Same as importEpub (SideloadBookTask's name). */
	public void processSideloadedBook(String path, String bookId) {
		importEpub(path, bookId);
	}
}
