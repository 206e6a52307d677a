/*
 * Imports the fragment's selected paths off the main thread. onPreExecute shows a progress dialog
 * with a Cancel button and clears load_flag; doInBackground writes one downloadedbook row per new
 * EPUB or PDF; onPostExecute closes the dialog, sets load_flag, clears the selection, shows a
 * toast and leaves the explorer. Progress and cancellation pass through fragment fields
 * (loadingActive, loadedCount, booksFound, messageHandler), and EPUB metadata comes back through
 * fields that importEpub fills.
 */
package com.minodex.ektab.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.util.AelUtils;

import java.io.File;
import java.util.ArrayList;

// Adds the selected books, or all books directly inside selected folders, to the library
class AddBooksTask extends AsyncTask<String, Void, Void>{
	final FileExplorerFragment fragment;

	ArrayList selectedPathList;

	public AddBooksTask(FileExplorerFragment fileExplorerFragment, ArrayList selectedPathList) {
		fragment = fileExplorerFragment;
		this.selectedPathList=selectedPathList;

		// Reset here so the closing toast reflects only this run.
		fragment.booksFound=false;
	}
	@Override
	protected Void doInBackground(String... params) {

		for(int i=0;i<fragment.selectedPaths.size();i++){
			File currentFile = new File((String)fragment.selectedPaths.get(i));
			// loadingActive is cleared by the Cancel button; the book being imported at that
			// moment finishes, and this check stops the rest.
			if(fragment.loadingActive){

				// Opened anew for each selected path and closed at the end of that pass.
				SQLiteDatabase db = fragment.databaseHelper.getWritableDatabase();
				BookDao bookDao = new BookDao();

				if(currentFile.isDirectory()){
					try {
						File[] files= currentFile.listFiles();

						for(int j=0;j<files.length;j++){
							// Re-read for every file so a book inserted earlier in this folder
							// counts as present; duplicates are matched by file name only, so the
							// same name in another folder is also skipped.
							ArrayList vList=bookDao.getSideloadedFileNames(fragment.activity);
							// The text after the last dot, compared ignoring case: a.EPUB gives
							// EPUB and matches, while a name without a dot yields the whole name
							// and matches neither type.
							String vExt=files[j].getPath().substring((files[j].getPath().lastIndexOf(".")) + 1,files[j].getPath().length());
							if ("epub".equalsIgnoreCase(vExt)) {
								try{
									// Set before the duplicate check, so a folder holding only
									// books already in the library still reports books found.
									fragment.booksFound=true;

									if(!vList.contains(files[j].getName()) )
									{
										// The book id is one above the highest in use, e.g.
										// sideload_0 and sideload_2 give sideload_3.
										int sideloadNumber=bookDao.getNextSideloadNumber(fragment.activity);
										// importEpub fills bookTitle, bookAuthor,
										// bookThumbnailPath and extractedPath on the fragment, and
										// the row below reads them, so it must run before the
										// values are built.
										fragment.importEpub(fragment.selectedPaths.get(i)+"/"+files[j].getName(),"sideload_"+ String.valueOf(sideloadNumber));
										ContentValues values = new ContentValues();

										values.put("book_id", "sideload_" + String.valueOf(sideloadNumber));
										values.put("book_name", fragment.bookTitle);
										values.put("book_path",fragment.selectedPaths.get(i) +"/"+ files[j].getName());
										values.put("book_author",fragment.bookAuthor);
										values.put("book_thumbnail_path",fragment.bookThumbnailPath);
										values.put("book_info","");
										values.put("book_type",  vExt);
										values.put("extracted_path", fragment.extractedPath);
										db.insert("downloadedbook", null, values);

									}
								}catch(Exception ex){
									ex.printStackTrace();
								}
							}else if ("pdf".equalsIgnoreCase(vExt)) {
								fragment.booksFound=true;
								// Adding a PDF from a folder also stores drm as false.
								fragment.preferencesEditor = fragment.preferences.edit();
								fragment.preferencesEditor.putBoolean("drm", false).commit();
								try{
									if (!vList.contains(files[j].getName())) {
										ContentValues values = new ContentValues();

										// PDFs are not extracted: the name is the file name with
										// its extension, and extracted_path is the file itself.
										values.put("book_id", "sideload_" + String.valueOf(bookDao.getNextSideloadNumber(fragment.activity)));
										values.put("book_name", files[j].getName());
										values.put("book_path", fragment.selectedPaths.get(i) +"/"+ files[j].getName());
										values.put("book_author", "");
										values.put("book_thumbnail_path", "");
										values.put("book_info","");
										values.put("book_type", vExt);
										values.put("extracted_path",fragment.selectedPaths.get(i)+"/"+ files[j].getName());
										db.insert("downloadedbook", null, values);
									}
								}catch(Exception ex){
									ex.printStackTrace();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else{

					ArrayList vList=bookDao.getSideloadedFileNames(fragment.activity);
					// For a single file, the extension and vFile (the part after the last slash)
					// come straight from the selected path string.
					String vExt=((String)fragment.selectedPaths.get(i)).substring((((String)fragment.selectedPaths.get(i)).lastIndexOf(".")) + 1,((String)fragment.selectedPaths.get(i)).length());
					String vFile=((String)fragment.selectedPaths.get(i)).substring((((String)fragment.selectedPaths.get(i)).lastIndexOf("/")) + 1,((String)fragment.selectedPaths.get(i)).length());

					if ("epub".equalsIgnoreCase(vExt)) {
						try{
							AelUtils.logInfo(vExt);
							fragment.booksFound=true;
							if(!vList.contains(vFile))
							{
								ContentValues values = new ContentValues();
								int sideloadNumber=bookDao.getNextSideloadNumber(fragment.activity);

								fragment.importEpub((String)fragment.selectedPaths.get(i),"sideload_"+ String.valueOf(sideloadNumber));

								values.put("book_id","sideload_"+String.valueOf(sideloadNumber));
								values.put("book_name", fragment.bookTitle);
								values.put("book_path", (String)fragment.selectedPaths.get(i));
								values.put("book_author", fragment.bookAuthor);
								values.put("book_thumbnail_path",fragment.bookThumbnailPath);
								values.put("book_info","");
								values.put("book_type", vExt);
								values.put("extracted_path", fragment.extractedPath);
								db.insert("downloadedbook", null, values);
								db.close();

							}
						}catch (Exception ex) {
							ex.printStackTrace();
						}
					}else if ("pdf".equalsIgnoreCase(vExt)) {
						try {
							fragment.booksFound=true;
							if (!vList.contains(vFile)) {

								ContentValues values = new ContentValues();

								values.put("book_id","sideload_" + String.valueOf(bookDao.getNextSideloadNumber(fragment.activity)));
								values.put("book_name", vFile);
								values.put("book_path", (String)fragment.selectedPaths.get(i));
								values.put("book_author","");
								values.put("book_thumbnail_path", "");
								values.put("book_info","");
								values.put("book_type", vExt);
								values.put("extracted_path",(String)fragment.selectedPaths.get(i));
								db.insert("downloadedbook", null, values);
								db.close();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					// Only single-file selections post progress; the count is raised after posting
					// and is read when the handler runs on the main thread.
					fragment.messageHandler.sendEmptyMessage(0);
					fragment.loadedCount++;
				}
				db.close();
			}else{
				// Emptying the list makes the loop condition fail on its next check, so no further
				// path is processed.
				fragment.selectedPaths.clear();
			}
		}
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// Cancel on the progress dialog may already have closed it, hence the isShowing check.
		if(fragment.progressDialog.isShowing())
			fragment.progressDialog.dismiss();

		fragment.preferencesEditor = fragment.preferences.edit();
		fragment.preferencesEditor.putBoolean("load_flag", true).commit();
		fragment.selectedPaths.clear();
		// Orientation goes back to following the sensor once loading ends.
		fragment.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		if(fragment.booksFound){
			Toast.makeText(fragment.activity, fragment.getResources().getString(R.string.booksAdded), Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(fragment.activity, fragment.getResources().getString(R.string.noBooksFound), Toast.LENGTH_SHORT).show();
		}
		// Leaves the explorer once the import is done or cancelled.
		fragment.activity.onBackPressed();
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try{
			fragment.progressDialog = ProgressDialog.show(fragment.activity, "", fragment.getResources().getString(R.string.loadingbooktolibrary));

			fragment.progressDialog.setCancelable(false);

			// The dialog cannot be dismissed by back or an outside touch; its only way out is this
			// Cancel button, which stops the loop through LoadCancelDialogListener.
			fragment.progressDialog.setButton(Dialog.BUTTON_POSITIVE,fragment.getResources().getString(R.string.cancel),new LoadCancelDialogListener(this));

		}catch(Exception ex){
			ex.printStackTrace();
		}
		fragment.preferencesEditor = fragment.preferences.edit();
		// load_flag stays false while books load and is set true again in onPostExecute.
		fragment.preferencesEditor.putBoolean("load_flag", false).commit();
	}

}
