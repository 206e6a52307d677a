/*
 * Builds the rows of the see-all books list from the fragment's books and its totalBooks count.
 * One extra trailing row holds a show-more button while not all books are loaded. Every row gets a
 * purchase listener, a show-more listener and a row-open listener tied to its position.
 */
package com.minodex.ektab.store;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.util.ImageLoader;

public class SeeAllBooksAdapter extends BaseAdapter {
	final SeeAllBooks fragment;
	Context context;
	LayoutInflater inflater;
	StoreItem book;
	TextView titleView;
	TextView authorView;
	ImageView thumbView;
	ImageButton favButton;
	ImageLoader imageLoader;
	Button purchaseButton;
	RelativeLayout parentLayout;

	public SeeAllBooksAdapter(SeeAllBooks fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(this.context);
	}

	@Override
	public int getCount() {
		System.out.println("size" + fragment.books.size());
		// One extra row holds the "show more" button.
		return fragment.books.size() + 1;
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
		// A fresh row is inflated on every call, so the view fields below point only at the latest
		// row.
		View vi = inflater.inflate(R.layout.seeall_books_items, null);
		parentLayout = (RelativeLayout) vi.findViewById(R.id.parent);
		favButton = (ImageButton) vi.findViewById(R.id.fave);
		purchaseButton = (Button) vi.findViewById(R.id.purchase);
		thumbView = (ImageView) vi.findViewById(R.id.bookthump);
		titleView = (TextView) vi.findViewById(R.id.title);
		authorView = (TextView) vi.findViewById(R.id.author);
		Button showmore = (Button) vi.findViewById(R.id.showmore);
		// With no books, or with a null totalBooks, the book layout is hidden and the show-more
		// button keeps its layout default.
		if (fragment.books.size() > 0 && fragment.totalBooks != null) {
			// totalBooks is a string parsed on each check, so a non-numeric value throws
			// NumberFormatException. When more books are loaded than the total, no branch runs and
			// the row keeps its layout defaults.
			if (fragment.books.size() < Integer.valueOf(fragment.totalBooks) || fragment.books.size() == Integer.valueOf(fragment.totalBooks)) {
				if (position < fragment.books.size()) {
					book = (StoreItem) fragment.books.get(position);
					purchaseButton.setTextColor(Color.WHITE);
					// The button shows "$ " followed by getCover(), the title comes from
					// getLabel(), and the image loads from getTitle().
					purchaseButton.setText("$ " + book.getCover());
					titleView.setText(book.getLabel());
					authorView.setText(book.getAuthor());
					titleView.setTypeface(Typeface.DEFAULT_BOLD);
					titleView.setTextColor(Color.parseColor("#979faa"));
					authorView.setTextColor(Color.parseColor("#979faa"));
					titleView.setSingleLine(true);
					authorView.setSingleLine(true);
					imageLoader.displayImage(book.getTitle(),thumbView);
				} else if (fragment.books.size() != Integer.valueOf(fragment.totalBooks)) {
					showmore.setVisibility(View.VISIBLE);
					parentLayout.setVisibility(View.INVISIBLE);
				} else {
					showmore.setVisibility(View.INVISIBLE);
					parentLayout.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			parentLayout.setVisibility(View.INVISIBLE);
		}
		purchaseButton.setOnClickListener(new OpenBookClickListener(this, position));
		showmore.setOnClickListener(new ShowMoreClickListener(this));
		parentLayout.setOnClickListener(new BookOpenListener(this,position));
		return vi;
	}

}
