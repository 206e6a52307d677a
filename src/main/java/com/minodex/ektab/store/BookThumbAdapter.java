/*
 * Feeds a list of BookItem objects to a list widget, one row per item, loading each thumbnail
 * through ImageLoader and keeping the title hidden.
 */
package com.minodex.ektab.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.util.ImageLoader;

import java.util.ArrayList;

public class BookThumbAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList books=new ArrayList();
	BookItem book;


	ImageLoader imageLoader;

	public BookThumbAdapter(Context context, ArrayList books) {
		super();
		this.context = context;
		// Keeps the caller's list itself, so getCount follows later changes to that list. Every
		// element must be a BookItem, or getView throws ClassCastException.
		this.books = books;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = new ImageLoader(context);
		System.out.println("gggg"+this.books.size());
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so nothing carries
		// over from an earlier row.
		View vi = inflater.inflate(R.layout.bookview_hlist_items, null);
		ImageView bookImage= (ImageView) vi.findViewById(R.id.book_thumb);
		TextView title = (TextView) vi.findViewById(R.id.book_title);
		book = (BookItem) books.get(position);
		imageLoader.displayImage(book.getThumbnail(),bookImage);
		title.setText( book.getTitle());
		// The title text is set, but GONE removes the view from the layout, so only the thumbnail
		// shows.
		title.setVisibility(View.GONE);
	
		return vi;
	}

}
