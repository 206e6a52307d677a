// Stand-in for MuPDF's com.artifex.mupdf.MuPDFPageAdapter: one PageView per page of a MuPDFCore.
package com.artifex.mupdf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MuPDFPageAdapter extends BaseAdapter {
	private final Context context;
	private final MuPDFCore core;

	public MuPDFPageAdapter(Context context, MuPDFCore core) {
		this.context = context;
		this.core = core;
	}

	public int getCount() {
		return core == null ? 0 : core.countPages();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// This builds a new PageView on every call and ignores convertView, which MuPDF's adapter
		// reuses.
		return new PageView(context, core, position);
	}
}
