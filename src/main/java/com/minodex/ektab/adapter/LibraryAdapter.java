/*
 * Builds library rows showing cover, title, the getFilePath line, a download button and a status
 * text. Whether those last two show depends on whether the book is downloaded, sideloaded or
 * listed in AppConfig.downloadingBookIds. Sideloaded covers are decoded from a local path; others
 * go through ImageLoader. Each row gets a LibraryRowClickListener to open or download and a
 * LibraryLongClickListener to delete. Those listeners and DeleteConfirmListener read and change
 * books, context and currentBook directly.
 */
package com.minodex.ektab.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.database.DatabaseHelper;
import com.minodex.ektab.download.DownloadBookTask;
import com.minodex.ektab.highlight.BookDetails;
import com.minodex.ektab.util.AppConfig;
import com.minodex.ektab.util.BookStatusChecker;
import com.minodex.ektab.util.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class LibraryAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor's list, so adapter and caller share one list object and
	 * DeleteConfirmListener removes rows from it.
	 */
	ArrayList books = new ArrayList();
	/**
	 * Overwritten on every getView and every row tap, so it only holds the book most recently
	 * bound or tapped.
	 */
	BookDetails currentBook;
	ImageLoader imageLoader;
	Context context;
	DatabaseHelper dbHelper;
	DownloadBookTask bookStore;

	public LibraryAdapter(Context context, ArrayList bookList) {
		this.books = bookList;
		this.context = context;
		this.imageLoader = new ImageLoader(this.context);
		dbHelper = new DatabaseHelper(this.context, "eKTab", null, 1);
		bookStore = new DownloadBookTask(this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		View v = null;
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on each call and convertView is ignored, so no view state is
		// carried between positions.
		v = vi.inflate(R.layout.view_library_list_item, null,false);

		currentBook = (BookDetails) books.get(position);
		
		final RelativeLayout ll = (RelativeLayout) v.findViewById(R.id.rel);
		
		TextView head = (TextView) v.findViewById(R.id.txtViewTitle);

		ImageView mImg = (ImageView) v.findViewById(R.id.imgViewLogo);
		TextView author = (TextView) v.findViewById(R.id.txtViewAuthor);
		final TextView bookType = (TextView) v
				.findViewById(R.id.txtViewBookType);
        final Button download = (Button) v.findViewById(R.id.download);
        final TextView statustext = (TextView) v.findViewById(R.id.statustext);
        
		final String info = currentBook.getInfo();
		head.setText(currentBook.getAuthor());

			if (currentBook.getId().contains("sideload")) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Sample size 3 decodes a third of the width and height, about a ninth of the
				// pixels, to keep list thumbnails small in memory.
				options.inSampleSize = 3;
				// info is URL-decoded into a file path; when the file cannot be decoded decodeFile
				// returns null and the default icon is used.
				Bitmap bitmap = BitmapFactory.decodeFile(decodeUrl(info), options);
				if (bitmap != null) {
					mImg.setImageBitmap(bitmap);
				} else {
					mImg.setImageResource(R.drawable.icon_but_new);
				}
			} else {
				imageLoader.displayImage(decodeUrl(info), mImg);
			}
			author.setText(currentBook.getFilePath());

		BookStatusChecker checker = new BookStatusChecker();
		boolean downloaded = checker.isDownloaded(context, currentBook.getId()
				+ "");

		// Downloaded hides the button; not downloaded and sideloaded hides both; any other book
		// shows the button with the Download label.
		if (downloaded) {
			statustext.setText("");
			download.setVisibility(View.INVISIBLE);
			
		} else {
			statustext.setText(context.getResources().getString(
					R.string.download));
			if (currentBook.getId().contains("sideload")) {
				download.setVisibility(View.INVISIBLE);
				statustext.setVisibility(TextView.INVISIBLE);
				
			} else {
				download.setVisibility(View.VISIBLE);
				statustext.setVisibility(TextView.VISIBLE);
				
			}

		}

		// Check If book is being downloaded
		boolean isDownloading = AppConfig.downloadingBookIds
				.contains(currentBook.getId());
		// downloadingBookIds holds the ids whose download is under way; the row click listener adds them.
		if (isDownloading) {
			statustext.setText(context.getResources().getString(
					R.string.downloading));
			download.setBackgroundResource(R.drawable.downloading_icon);
		}
		// Whenever the button ends hidden the status is cleared and hidden too, which also wins
		// over a downloading label set above.
		if (download.getVisibility() == View.INVISIBLE) {
			
			statustext.setText(null);
			statustext.setVisibility(View.INVISIBLE);

		}

		ll.setOnLongClickListener(new LibraryLongClickListener(this, position));
		
		ll.setOnClickListener(new LibraryRowClickListener(this, statustext, download, position));
		

		return v;
	}

	/**
	 * Example: "a%20b+c" becomes "a b c". On UnsupportedEncodingException the empty string is
	 * returned.
	 */
	public String decodeUrl(String decodeUrl) {
		String url = "";
		try {
			url = URLDecoder.decode(decodeUrl.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;

	}

	

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	

}
