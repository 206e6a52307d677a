/*
 * Chooses between waiting, downloading and opening on each tap, reading the row's status text and
 * button visibility that LibraryAdapter set. A download first adds the book id to
 * AppConfig.downloadingBookIds, which LibraryAdapter reads to show the downloading state, and then
 * runs SyncBookTask. Opening first records the book as recent and stores its title, then routes on
 * the id and getPublisher. Sideloaded pdfs open in MuPDFActivity from the getTitle path; non-DRM
 * cloud pdfs open there from the app's book folder plus getDate. Sideloaded epubs and other cloud
 * books go through BookOpenTask.
 */
package com.minodex.ektab.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.download.BookOpenTask;
import com.minodex.ektab.highlight.BookDetails;
import com.minodex.ektab.sideload.MuPDFActivity;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

import java.io.File;

/**
 * Handles a tap on a library row: starts the download of a book that is not
 * yet on the device, otherwise opens it.
 */
class LibraryRowClickListener implements View.OnClickListener {
    final LibraryAdapter adapter;
    private final TextView status;
    private final Button downloadButton;
    private final int position;

    LibraryRowClickListener(LibraryAdapter adapter, TextView status, Button downloadButton, int position) {
        this.adapter = adapter;
        this.status = status;
        this.downloadButton = downloadButton;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Under fixed layout, a status showing the downloading label means the book's download is
        // in progress, so the tap only shows a wait message.
        if (AppConfig.fixedLayout && status.getText().toString().equals(adapter.context.getResources().getString(R.string.downloading))) {
            Toast.makeText(adapter.context, "Please Wait... Download in progress...", 1000).show();
        } else {
            // Points adapter.currentBook at this row's book, replacing whatever getView last
            // bound.
            adapter.currentBook = (BookDetails) adapter.books.get(position);
            final String filePath = adapter.currentBook.getTitle();
            File file = new File(filePath);
            // A non-empty status with a visible download button: the book is not on the device
            // yet, so the tap starts a download instead of opening it.
            if (!status.getText().toString().equals("") && downloadButton.getVisibility() != View.INVISIBLE) {
                NetworkStatus networkStatus = new NetworkStatus(adapter.context);
                boolean online = networkStatus.isOnline();
                if (online) {
                    // The contains check stops repeated taps from starting a second SyncBookTask
                    // for an id already listed.
                    boolean isPresent = AppConfig.downloadingBookIds.contains(adapter.currentBook.getId());
                    if (!isPresent) {
                        AppConfig.downloadingBookIds.add(adapter.currentBook.getId());
                        SyncBookTask checkBookTask = new SyncBookTask(adapter, adapter.context, adapter.currentBook, status, downloadButton);
                        checkBookTask.execute();
                    }
                } else {
                    // Offline: shows the unabletoconnect message with an ok button, and nothing is
                    // queued.
                    AlertDialog.Builder alert = new AlertDialog.Builder(adapter.context);
                    alert.setMessage(R.string.unabletoconnect);
                    alert.setNeutralButton("ok", null);
                    alert.show();
                }

            } else {


                // The recent entry and booktitle preference are written before any branch, so they
                // are stored even when the file later turns out missing; commit writes
                // synchronously.
                AppConfig.insertRecentBook(adapter.context, adapter.currentBook.getAuthor(), adapter.currentBook.getPublisher());
                final String bookName = adapter.currentBook.getAuthor();
                AelUtils.getPrefs(adapter.context).edit().putString("booktitle", bookName).commit();

                if (adapter.currentBook.getId().contains("sideload")) {
                    // bookType is set before either reader is started for a sideloaded book.
                    AelUtils.setStringPref(adapter.context, "bookType", "sideload");
                    Log.i("Tom", "nnn" + adapter.currentBook.getId());

                    // Matches "pdf" and "epub" case-sensitively; a sideloaded book with any other
                    // value does nothing after the preferences are written.
                    if (adapter.currentBook.getPublisher().equals("pdf")) {

                        Log.i("Tom", "getFileType:" + adapter.currentBook.getPublisher());
                        if (file.exists()) {
                            Uri uri = Uri.parse(filePath);
                            Intent intent = new Intent(adapter.context, MuPDFActivity.class);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.putExtra("bookid", adapter.currentBook.getId());
                            intent.putExtra("bookname", adapter.currentBook.getAuthor());
                            intent.setData(uri);
                            adapter.context.startActivity(intent);
                        } else {
                            // Missing file: a message dialog whose OK listener does nothing.
                            new AlertDialog.Builder(adapter.context).setMessage(adapter.context.getResources().getString(R.string.filenotfound))
                                    .setPositiveButton(adapter.context.getResources().getString(R.string.ok), new FileNotFoundDialogListener(
                                            this)).show();
                        }
                    } else if (adapter.currentBook.getPublisher().equals("epub")) {
                        BookOpenTask sideLoader = new BookOpenTask(adapter.context, adapter.currentBook);
                        sideLoader.execute();
                    }
                } else if (adapter.currentBook.getPublisher().equalsIgnoreCase("pdf")) {

                    Log.i("DRMORNOT", "XXX::" + adapter.currentBook.getDate());
                    Log.i("DRMORNOT", "ZZZ::" + adapter.currentBook.getDrm());
                    // A Drm value of "N", in any case, reads the pdf straight from disk; any other
                    // value goes through BookOpenTask.
                    if (adapter.currentBook.getDrm().equalsIgnoreCase("N")) {

                        // Path is book folder + filesFolderRelative + getDate; canRead is false
                        // when the file is missing or unreadable.
                        final File path = new File(AelUtils.getBookFolder(adapter.context) + AppConfig.filesFolderRelative
                                + adapter.currentBook.getDate());
                        System.out.println("path==>" + path.toString());
                        if (path.canRead()) {
                            System.out.println("path==> ");
                            Uri uri = Uri.parse("file://" + path.toString());
                            Intent intent = new Intent(adapter.context, MuPDFActivity.class);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.putExtra("bookid", adapter.currentBook.getId());
                            intent.putExtra("bookname", adapter.currentBook.getAuthor());
                            intent.setData(uri);
                            adapter.context.startActivity(intent);

                        } else {
                            System.out.println("path==> else");
                            new AlertDialog.Builder(adapter.context).setMessage(adapter.context.getResources().getString(R.string.filenotfound))
                                    .setPositiveButton(adapter.context.getResources().getString(R.string.ok), new PdfNotFoundDialogListener(
                                            this)).show();
                        }
                    } else {
                        BookOpenTask bookOpener = new BookOpenTask(adapter.context, adapter.currentBook);
                        // Runs on the thread-pool executor, so it does not wait behind tasks
                        // started with plain execute, which share the serial executor.
                        bookOpener.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                } else {
                    Log.i("Tom", "Else" + adapter.currentBook.getId() + "FileType::" + adapter.currentBook.getPublisher());
                    BookOpenTask bookOpener = new BookOpenTask(adapter.context, adapter.currentBook);
                    bookOpener.execute();
                    // bookType becomes cloud only after the task has been started.
                    AelUtils.setStringPref(adapter.context, "bookType", "cloud");
                }
            }

        }

    }

}
