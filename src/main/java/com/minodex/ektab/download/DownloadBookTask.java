/*
 * Downloads the books queued in AppConfig.booksToDownload one at a time on a worker thread. Each
 * book is saved under the book folder, recorded in the database and unpacked. The queue head is
 * removed in finally whether the book succeeds or fails, and the handler then refreshes the
 * library on its own thread. Progress reaches MainActivity's views through onProgressUpdate.
 * onPostExecute resets the download state once the queue is empty, or restarts loading if books
 * were queued meanwhile.
 */
package com.minodex.ektab.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.MainActivity;
import com.minodex.ektab.adapter.LibraryAdapter;
import com.minodex.ektab.database.BookDao;
import com.minodex.ektab.database.DatabaseHelper;
import com.minodex.ektab.epub.ExtractDir;
import com.minodex.ektab.highlight.BookDetails;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.BookStatusChecker;
import com.minodex.ektab.util.ZipExtractor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class DownloadBookTask extends AsyncTask {

    /**
     * Cleared at the start of every book and set to a message by each catch below;
     * DownloadHandlerCallback reads it.
     */
    String errorMessage;

    Context context;
    /**
     * bookId and filePath name the last book whose output file was opened, and onCancelled uses
     * them to remove that book's row and partial file.
     */
    private String bookId;
    private String filePath;
    /**
     * The Handler binds to the looper of the thread that creates the task, so messages sent from
     * downloadFiles on the worker thread are handled there.
     */
    private Handler handler = new Handler(new DownloadHandlerCallback(this));

    public DownloadBookTask(Context context, LibraryAdapter libraryAdapter) {
        this.context = context;
    }

    public DownloadBookTask(Context context) {
        this.context = context;
    }

    protected String downloadFiles(Object... args) {
        // Cancellation is checked here before each book, and again for every chunk in the copy
        // loop.
        while(AppConfig.booksToDownload.size()>0 && !isCancelled()) {

            try{
                errorMessage = null;
                int count;
                String downloadPath =null;
                publishProgress(new String[]{"0"});
                String fileNameFromContentDisposition;
                String sizeFromContentDisposition;
                BookDetails book = (BookDetails) AppConfig.booksToDownload.get(0);

                // The saved credentials are URL-encoded as UTF-8, so characters such as '&' or '='
                // cannot break the query; the book id is appended as is.
                String requestUrl = AppConfig.downloadUrl+"name="+URLEncoder.encode(AelUtils.getSavedString(context, "Username", ""), "UTF-8")+"&password="+URLEncoder.encode(AelUtils.getSavedString(context, "Password", ""), "UTF-8")+"&book_id="+book.getId();

                // the request URL carries the password, so only the book id is logged
                Log.i("bean Value", "Download path==>>>>>"+book.getId());

                URL url = new URL(requestUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                Log.i("bean Value", "Download beanpath==>>>>>"+connection.getHeaderFields());

                // The Content-Disposition header carries the file name and the file size
                String headerField = connection.getHeaderFields().get("Content-Disposition").get(0);
                // The header is split on ';' and then on '=': "attachment; filename=a.epub;
                // size=2048" gives name "a.epub" and size "2048". A missing header or one with
                // fewer parts throws here and is caught below as "Server Error".
                String[] dispositionParts = headerField.split(";");
                String[] fileNameParts =  dispositionParts[1].split("=");
                String[] sizeParts  =dispositionParts[2].split("=");
                // getName keeps only the last path segment, so "../x/a.epub" becomes "a.epub"; an
                // empty name, ".", and ".." are refused, so the written file stays inside the
                // files folder.
                fileNameFromContentDisposition =new File(fileNameParts[1]).getName();
                if (fileNameFromContentDisposition.length() == 0
                        || ".".equals(fileNameFromContentDisposition)
                        || "..".equals(fileNameFromContentDisposition)) {
                    throw new IOException("Invalid file name: " + fileNameParts[1]);
                }
                sizeFromContentDisposition  =sizeParts[1];

                // url.openStream makes a second request for the body; the connection above is used
                // only for its headers.
                InputStream input = new BufferedInputStream(url.openStream());
                File dir = new File(AelUtils.getBookFolder(context) +AppConfig.filesFolderRelative);
                if(!dir.exists()){
                    dir.mkdirs();
                }
                OutputStream output = new FileOutputStream(AelUtils.getBookFolder(context) + AppConfig.filesFolderRelative + fileNameFromContentDisposition);
                downloadPath =AelUtils.getBookFolder(context) + AppConfig.filesFolderRelative + fileNameFromContentDisposition;
                bookId= book.getId();
                filePath=downloadPath;
                byte data[] = new byte[1024];
                long total = 0;
                // Each chunk of up to 1024 bytes updates the percent: after 512 of 2048 bytes,
                // 51200 / 2048 gives 25. The product is a long so it does not overflow before the
                // division, and a non-numeric size throws and ends up as "Server Error".
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        // Thrown so the catch and finally blocks below run as for any other
                        // failure, which drops this book from the queue.
                        throw new IOException("Download cancelled");
                    }
                    total += count;
                    int fileSize = Integer.parseInt(sizeFromContentDisposition);

                    long scaled = total * 100;
                    long percent = scaled / fileSize;

                    publishProgress(new String[]{"" + (int) (percent)});
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

                // errorMessage is cleared at the top of this book and every failure jumps past
                // this point, so the book is always recorded here with the getMacAddress2 value
                // that BookOpenTask later compares.
                if (TextUtils.isEmpty(errorMessage)) {
                    BookDao bookDao=new BookDao();
                    bookDao.insertDownloadedBook(context,book, AelUtils.getMacAddress2(context));
                    BookStatusChecker status =new BookStatusChecker();
                    status.checkStatus(context, String.valueOf(book.getId()));
                }

                // Unpacking is skipped when the target directory already exists, so a book
                // downloaded again keeps its old extracted files and stored path.
                ExtractDir extractDir = new ExtractDir(context, new File(downloadPath).getName());
                File extractedFile = new File(extractDir.getPath());

                try {
                    FileInputStream zipInput = new FileInputStream(downloadPath);
                    if (!extractedFile.exists()) {
                        new ZipExtractor(zipInput, extractedFile.toString());
                        BookDao bookDao=new BookDao();
                        Log.i("unzip name", "file pathe from down==>"+extractedFile.getPath()+"_**_"+book.getId());
                        bookDao.updateExtractedPath(context,extractedFile.getPath(),book.getId());
                    }

                } catch (FileNotFoundException e) {
                    errorMessage = "Server Error";
                    e.printStackTrace();
                }

            }catch (SocketException socketException) {
                errorMessage = "Server Error";
                socketException.printStackTrace();
                handler.sendEmptyMessage(1);
            } catch (FileNotFoundException fileNotFoundException) {
                errorMessage = "File Not Found";
                fileNotFoundException.printStackTrace();
            } catch (IOException ioException) {
                errorMessage = "Server Error";
                ioException.printStackTrace();
            }catch (Exception ex) {
                errorMessage = "Server Error";
                ex.printStackTrace();
            } finally {
                // a failed book leaves the queue too, else the loop would fetch it forever
                if(AppConfig.booksToDownload.size() > 0){
                    AppConfig.booksToDownload.remove(0);
                    AppConfig.downloadingBookIds.remove(0);
                    if (AppConfig.downloadingBookIds.size() == 0){
                        AppConfig.downloadingBookIds.clear();
                    }
                    AppConfig.queuedDownloadCount--;
                }
                // Sent after every book, success or failure, so the library reflects each book as
                // soon as it finishes.
                handler.sendEmptyMessage(0);
            }

        }

        return null;
    }

    @Override
    protected Object doInBackground(Object... args) {
        return downloadFiles(args);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(Object result) {
        updateUiAfterDownload((String)result);
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(context, "eKTab", null, 1);
            SQLiteDatabase db=databaseHelper.getWritableDatabase();
            db.delete("downloadedbook", "book_id=?", new String[]{String.valueOf(bookId)});
            db.close();
            Log.i("XXX", "book_id2="+"'"+bookId+"'");

            File file =new File(filePath);
            new BookStatusChecker().checkAllStatus(context);
            if(file.exists()){
                file.delete();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    protected void updateUiAfterDownload(String result) {
        if(AppConfig.booksToDownload.size()==0){
            ((MainActivity)context).getDownloadProgressBar().setVisibility(View.INVISIBLE);
            ((MainActivity)context).getDownloadStatusText().setVisibility(View.INVISIBLE);
            ((MainActivity)context).getDownloadPercentText().setVisibility(View.GONE);
            ((MainActivity)context).getBooksCount().setVisibility(View.VISIBLE);
            ((MainActivity)context).getSyncInfo().setVisibility(View.VISIBLE);
            ((MainActivity)context).getInfoIcon().setVisibility(View.VISIBLE);
            AppConfig.booksToDownload.clear();
            AppConfig.downloadNumber=0;
            AppConfig.queuedDownloadCount=0;
            // set, not toggled: after a lost connection DownloadHandlerCallback has set it false already
            AppConfig.downloadBatchRunning=false;
        }
        // Flipped rather than set, so a task that finishes while the flag is true leaves it false.
        AppConfig.downloadTaskRunning=!AppConfig.downloadTaskRunning;
        // a book queued after the loop's last check would wait forever: a new task takes it
        if(AppConfig.booksToDownload.size()>0 && !AppConfig.downloadTaskRunning){
            AppConfig.downloadTaskRunning=true;
            ((MainActivity)context).startBookLoad(context, null);
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        updateProgress((String[]) values);
    }

    /**
     * values[0] is the percent string from publishProgress. The status line counts the queue size,
     * which still includes the current book, so with three queued it shows "1 of 3" using the
     * downloading, of and books strings.
     */
    protected void updateProgress(String... values) {
        ((MainActivity)context).getInfoIcon().setVisibility(View.INVISIBLE);
        ((MainActivity)context).getBooksCount().setVisibility(View.INVISIBLE);
        ((MainActivity)context).getSyncInfo().setVisibility(View.INVISIBLE);
        ((MainActivity)context).getDownloadProgressBar().setVisibility(View.VISIBLE);
        ((MainActivity)context).getDownloadStatusText().setVisibility(View.VISIBLE);
        ((MainActivity)context).getDownloadPercentText().setVisibility(View.VISIBLE);
        ((MainActivity)context).getDownloadProgressBar().setProgress(Integer.parseInt(values[0]));
        ((MainActivity)context).getDownloadPercentText().setText(new StringBuilder(String.valueOf(Integer.parseInt(values[0]))).append("%").toString());
        ((MainActivity)context).getDownloadStatusText().setText(new StringBuilder(String.valueOf(context.getResources().getString(R.string.downloading))).append(" ").append("1 ").append(context.getResources().getString(R.string.of)).append(" ").append(AppConfig.booksToDownload.size()).append(" ").append(context.getResources().getString(R.string.books)).toString());
    }

}
