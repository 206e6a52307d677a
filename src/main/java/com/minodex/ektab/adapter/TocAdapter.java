/*
 * Shows table-of-contents rows, each title indented by its chapter number, with a marker on
 * chapters whose path is in selectedIds. Rows are recycled from convertView, and every bind resets
 * the marker and background so nothing carries over.
 */
package com.minodex.ektab.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.highlight.ChapterInfo;
import com.minodex.ektab.util.AppConfig;

import java.util.ArrayList;

/**
 * Table of contents list. Rows are read from AppConfig.tocEntries while the count comes from
 * entries, so tocEntries must hold at least as many items.
 */
@SuppressWarnings("rawtypes")
public class TocAdapter extends BaseAdapter {

	private ArrayList entries = null;
	/**
	 * The empty list is replaced by the constructor's selectedIds.
	 */
	private ArrayList selectedIds = new ArrayList();
	private Context context;

	@SuppressWarnings("rawtypes")
	public TocAdapter(Context context, int fileBrowserItem,
			ArrayList listcontent, ArrayList selectedIds) {
		this.entries = listcontent;
		this.selectedIds = selectedIds;
		this.context = context;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the chapter object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.view_toc_list_item, null);
		}

		TextView title = (TextView) v.findViewById(R.id.post);
		ImageView mediaOverlay = (ImageView) v
				.findViewById(R.id.ivMediaOverlay);

		ChapterInfo chapterInfo = (ChapterInfo) AppConfig.tocEntries
				.get(position);

		// Set Title, indented by nesting level
		StringBuilder offSet = new StringBuilder();
		// Adds getNumber()/2 - 1 steps of six spaces: number 7 gives 3, so two steps; any number
		// below 4 gets none.
		for (int j = 1; j < chapterInfo.getNumber() / 2; j++) {
			offSet.append("      ");
		}
		title.setText(offSet + chapterInfo.getTitle());

		// Set Selected Indicator.
		mediaOverlay.setVisibility(View.GONE);
		// The marker is hidden first so a recycled row does not keep the previous chapter's
		// marker.
		if (selectedIds.contains(chapterInfo.getPath())) {
			mediaOverlay.setVisibility(View.VISIBLE);
		}

		v.setBackgroundColor(Color.WHITE);

		return v;
	}
}
