/*
 * Downloads one book from the store in the background, then records and unpacks it. onPreExecute
 * locks the button and shows progress; doInBackground runs downloadBook, whose percent strings
 * updateProgress displays; onPostExecute passes its result to finishDownload, which restores the
 * views. State is shared with Bookview through its fields: the downloading flag, fileName, and the
 * "bookid" preference, which is set only while a download runs.
 */
package com.minodex.ektab.store;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.minodex.ektab.R;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.epub.ExtractDir;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.BookStatusChecker;
import com.minodex.ektab.util.ZipExtractor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class BookviewDownloadTask extends AsyncTask {
    final Bookview bookview;

    public BookviewDownloadTask(Bookview bookview) {
        this.bookview = bookview;
    }



    /**
     * Returns null when the whole download and bookkeeping succeeded and "error" when any
     * exception escapes; finishDownload reads that null to choose the button label.
     */
    protected String downloadBook(Void... param) {
        int totalWritten = 0;
        String jsonRes = null;
        try {
            // commit writes the in-flight mark before any network work starts.
            bookview.prefsEditor.putString("bookid", bookview.book.getBookId());
            bookview.prefsEditor.commit();
            String requestUrl = AppConfig.downloadUrl
                    + "name=" + URLEncoder.encode(AelUtils.getSavedString(bookview, "Username", ""), "UTF-8")
                    + "&password=" + URLEncoder.encode(AelUtils.getSavedString(bookview, "Password", ""), "UTF-8")
                    + "&book_id=" + bookview.bookInfo.get("book_id");
            // the request URL carries the password, so only the book id is logged
            Log.i("RatbeanValue", "Download beanpath==>>>>>"+bookview.bookInfo.get("book_id"));
            URL url = new URL(requestUrl);
            bookview.downloading = true;
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            Map<String, List<String>> hdrs = con.getHeaderFields();
            List<String> headers = hdrs.get("Content-Disposition");
            // The file name and size come only from the Content-Disposition header: the value is
            // split on ";" and the second and third parts are each split on "=", so a header like
            // attachment; filename=a.epub; size=2048 gives the name a.epub and the size 2048.
            String[] dispositionParts = headers.get(0).split(";");
            AelUtils.logInfo("The File Name [] is"+dispositionParts);
            String[] fileNameParts = dispositionParts[1].split("=");
            String[] sizeParts = dispositionParts[2].split("=");
            // getName keeps only the last path part of the header name, so a name with folders in
            // it is still written directly into the books folder.
            bookview.fileName = new File(fileNameParts[1]).getName();
            AelUtils.logInfo("The File Name is 1++++++++" + bookview.fileName);


            File fpath = new File(AelUtils.getBookFolder(bookview)
                    + AppConfig.filesFolderRelative);
            if(fpath.exists() == false)
                //Creating directory
                fpath.mkdirs();

            OutputStream output = new FileOutputStream(
                    AelUtils.getBookFolder(bookview)
                            + AppConfig.filesFolderRelative
                            + bookview.fileName);
            InputStream input = new BufferedInputStream(url.openStream());
            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                totalWritten += count;
                // publishing the progress....
                publishProgress(new String[]{String.valueOf((totalWritten * 100L) / Integer.parseInt(sizeParts[1]))});
                output.write(data, 0, count);
            }

            output.close();
            input.close();

            con.disconnect();
            Log.i("RatbeanValue", "true");
            BookDao bdao = new BookDao();
            Log.i("RatbeanValue=1", "true");
            // The book is recorded as downloaded only after the whole stream is written and
            // closed.
            bdao.insertDownloadedBook(bookview, bookview.book, AelUtils.getMacAddress2(bookview));
            new BookStatusChecker().checkStatus(bookview, String.valueOf(bookview.bookInfo.get("book_id")));
            ExtractDir extract = new ExtractDir(bookview, new File(
                    AelUtils.getBookFolder(bookview)
                            + AppConfig.filesFolderRelative
                            + bookview.fileName).getName());
            File file = new File(extract.getPath());

            try {
                FileInputStream sourceZipFile = new FileInputStream(
                        AelUtils.getBookFolder(bookview)
                                + AppConfig.filesFolderRelative
                                + bookview.fileName);
                // Extraction runs only when the target folder does not yet exist, so an already
                // unpacked book is not extracted again and its stored path is not updated.
                if(file.exists() == false)	{
                    new ZipExtractor(sourceZipFile,file.toString());
                    new BookDao().updateExtractedPath( bookview, file.getPath(), (String) bookview.bookInfo.get("book_id"));
                }
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
            }

        }catch (Exception e) {
            e.printStackTrace();
            jsonRes = "error";
        }
        return jsonRes;
    }

    /**
     * Hides progress, shows and re-enables the button, and resets the downloading flag and
     * "bookid" on success and failure alike; only the label and alert differ.
     */
    protected void finishDownload(String param) {
        bookview.progressLayout.setVisibility(View.INVISIBLE);
        bookview.progressText.setText("");
        super.onPostExecute(param);

        bookview.downloadButton.setEnabled(true);
        // a failed download leaves the book to download again, and says so
        bookview.downloadButton.setText(param == null ? R.string.readbook : R.string.download);
        if (param != null) {
            AelUtils.showAlert(bookview, bookview.getResources().getString(R.string.servererror));
        }

        bookview.prefsEditor.putString("bookid", null );
        bookview.prefsEditor.commit();
        bookview.downloading = false;
        bookview.downloadButton.setVisibility(View.VISIBLE);
    }

    /**
     * values[0] is the percent string built in downloadBook, e.g. "50", shown on the bar and as
     * "50 % ".
     */
    protected  void updateProgress(String... values) {
        int progressValue = Integer.parseInt(values[0]);
        bookview.progressBar.setProgress(progressValue);
        bookview.progressText.setText(progressValue + " % ");
        super.onProgressUpdate(values);
    }

    @Override
    protected  Object doInBackground(Object... param) {
        return downloadBook();
    }

    @Override
    protected void onPostExecute(Object paramObject) {
        finishDownload((String) paramObject);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // The cast holds because downloadBook passes a String array to publishProgress, which
        // arrives here as that same array.
        updateProgress((String[]) values);
    }

    @Override
    protected void onPreExecute() {
        AppConfig.hasUpdates = true;
        bookview.downloadButton.setEnabled(false);
        bookview.progressLayout.setVisibility(View.VISIBLE);
        bookview.progressBar.setVisibility(View.VISIBLE);
        bookview.progressBar.setProgress(0);
        bookview.downloadButton.setText(R.string.downloading);
        super.onPreExecute();
    }
}
