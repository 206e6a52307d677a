/*
 * Opens a library book in the background and then starts the matching reader screen. onPreExecute
 * shows a loading dialog, and doInBackground prepares the content on a worker thread.
 * onPostExecute dismisses the dialog and picks the reader from the book's publisher field: "epub",
 * "pdf", or anything else, which is only extracted. Every setting a reader needs is committed to
 * preferences before that activity starts.
 */
package com.minodex.ektab.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.EpubReaderActivity;
import com.minodex.ektab.activity.FixedLayoutActivity;
import com.minodex.ektab.activity.PDFReaderActivity;
import com.minodex.ektab.activity.SplashActivity;
import com.minodex.ektab.book.DrmPreferenceWriter;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.epub.AssetBookExtractor;
import com.minodex.ektab.epub.BookLoader;
import com.minodex.ektab.highlight.BookDetails;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.BookType;

public class BookOpenTask extends AsyncTask {

    private ProgressDialog progressDialog;
    private Context context;
    private BookDetails book;

    public BookOpenTask(Context context, BookDetails book) {
        this.context = context;
        this.book = book;
        // Reset for each task: openBook reads bookType after loading to choose between
        // EpubReaderActivity and FixedLayoutActivity, so it starts as NORMAL_BOOK unless changed
        // in between.
        AppConfig.bookType = BookType.NORMAL_BOOK;
    }

    /**
     * Runs on the worker thread. EPUB and PDF books go through BookLoader and DrmPreferenceWriter,
     * while other books first clear the three shared AppConfig lists, so no entries from a
     * previously opened book remain when AssetBookExtractor runs.
     */
    protected Void loadBookContent(Void... params) {
        if("epub".equalsIgnoreCase(book.getPublisher())||
                "pdf".equalsIgnoreCase(book.getPublisher())){
            System.out.println("path="+book.getFilePath());
            new BookLoader(context,book.getTitle(), book.getFilePath(), book.getId());
            new DrmPreferenceWriter(context);
        }else {
            AppConfig.itemFilePaths.clear();
            AppConfig.resourceHrefs.clear();
            AppConfig.itemRefs.clear();
            new AssetBookExtractor(context, book.getTitle(), book.getFilePath());
        }
        return null;
    }

    /**
     * Runs on the UI thread; for a publisher other than "epub" or "pdf" it only dismisses the
     * dialog and starts no activity.
     */
    protected void openBook(Void result){
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        String bookType = book.getPublisher();
        Intent intent1=null;

        SharedPreferences preferences =AelUtils.getPrefs(context);
        if("epub".equalsIgnoreCase(bookType)){
            // Sideloaded books carry the "sideload" keyword in their id
            if(!book.getId().contains("sideload")){
                BookDao bookDao=new BookDao();
                // A downloaded book opens only if the value stored for its id equals
                // AelUtils.getMacAddress2 for this context, ignoring case; otherwise an alert is
                // shown and its file is archived.
                String macValue = bookDao.getBookInfo(context,book.getId());

                if(macValue.equalsIgnoreCase(AelUtils.getMacAddress2(context))){

                    SharedPreferences.Editor editor=preferences.edit();
                    editor.putString("path", book.getFilePath());
                    editor.putString("titlename", book.getTitle());
                    editor.putString("bookid", book.getId());
                    editor.putString("Thumbnail_Img",book.getInfo());
                    editor.putBoolean("sideoladsync",false);
                    editor.commit();
                    if(AppConfig.bookType==BookType.NORMAL_BOOK){
                        intent1 = new Intent(context, EpubReaderActivity.class);
                    }else{

                        intent1 = new Intent(context, FixedLayoutActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    context.startActivity(intent1);

                }else{
                    AelUtils.showAlert(context, "Book Cannot be open");
                    // The archived name is the part of getDate() after the last '/':
                    // "/books/a.epub" gives "a.epub", and a value without '/' is used whole
                    // because lastIndexOf returns -1.
                    String fname=book.getDate();
                    int index=fname.lastIndexOf("/");
                    String file=fname.substring(index+1,fname.length());
                    AelUtils.archiveFile(context, file);
                }

            }else{
                // Sideloaded books skip the stored-value check and are flagged with sideoladsync
                // true.
                SharedPreferences.Editor editor=preferences.edit();
                editor.putString("path", book.getFilePath());
                editor.putString("titlename", book.getTitle());
                editor.putString("bookid", book.getId());
                editor.putBoolean("sideoladsync",true);
                editor.putString("Thumbnail_Img","http://www.books.example/sites/all/modules/custom_soap/mobile_app_nobook_image.png");
                editor.commit();
                if(AppConfig.bookType==BookType.NORMAL_BOOK){
                    intent1 = new Intent(context, EpubReaderActivity.class);
                }else{
                    intent1 = new Intent(context, FixedLayoutActivity.class);
                }
                context.startActivity(intent1);
                // When the task was started from SplashActivity, the splash is finished so Back
                // does not return to it.
                if(context instanceof SplashActivity)
                    ((SplashActivity)context).finish();

            }

        }else if("pdf".equalsIgnoreCase(bookType)){
            SharedPreferences.Editor editor=preferences.edit();
            Log.i("PDFDRM", "XXX"+bookType);
            // Extract the file name from the book path
            String fname=book.getFilePath();
            // The same split as above, so "/books/x.pdf" stores bookname "x.pdf".
            int index=fname.lastIndexOf("/");
            String file=fname.substring(index+1,fname.length());
            editor.putString("bookname", file);
            editor.putString("titlename", book.getAuthor()); // BookMapper keeps the title under author
            editor.putString("bookid", book.getId());
            editor.commit();
            Intent intent = new Intent(context, PDFReaderActivity.class);
            context.startActivity(intent);
        }
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object... args) {
        return loadBookContent();
    }

    @Override
    protected void onPostExecute(Object args) {
        openBook((Void)args);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the dialog is up while loading; openBook
        // dismisses it only if it is still showing.
        progressDialog = ProgressDialog.show(context, "",
                context.getResources().getString(R.string.loading));
        progressDialog.show();
        super.onPreExecute();
    }
}
