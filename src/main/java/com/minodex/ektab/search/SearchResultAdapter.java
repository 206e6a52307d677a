/*
 * Adapter for the search dialog's list: each row shows a SearchResult's matched text and the page
 * part of its location, and row views are reused through a tag holder.
 */
package com.minodex.ektab.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minodex.ektab.R;

import java.util.ArrayList;

/**
 * Rows of the search dialog: the matched text and its page. Locations are "chapter-page".
 */
class SearchResultAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Raw list whose items must be SearchResult, since getView casts each one.
	 */
	private final ArrayList results;

	SearchResultAdapter(Context context, ArrayList results) {
		this.context = context;
		this.results = results;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResultViewHolder holder;
		// New rows are inflated once and their two text views are cached in the tag; recycled rows
		// reuse them.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_search_result_item, parent, false);
			holder = new ResultViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.searchResultText);
			holder.pageView = (TextView) convertView.findViewById(R.id.searchResultPage);
			convertView.setTag(holder);
		} else {
			holder = (ResultViewHolder) convertView.getTag();
		}
		SearchResult result = (SearchResult) results.get(position);
		String location = result.getLocation();
		holder.titleView.setText(result.getContent());
		// Keeps what follows the first '-': "3-12" shows "12". With no '-', indexOf gives -1, so
		// the whole location is shown.
		holder.pageView.setText(location.substring(location.indexOf('-') + 1));
		return convertView;
	}
}
