/*
 * Backs the PDF page dialog's list. It keeps a reference to the caller's list rather than a copy,
 * so getCount, getItem and getView follow later changes to that list. Row views are recycled
 * through a PdfBookmarkHolder stored as the view's tag.
 */
package com.minodex.ektab.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.highlight.ReadingProgress;
import com.minodex.ektab.util.AppConfig;

import java.util.ArrayList;

/**
 * Lists ReadingProgress entries as "Page N" rows, where N is getChapterIndex. Every item must be a
 * ReadingProgress.
 */
public class PdfBookmarkAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public Activity activity;
	/**
	 * Raw list whose elements are cast to ReadingProgress when rows are built.
	 */
	ArrayList items;
	 

    public PdfBookmarkAdapter(Activity a, ArrayList d) {
    	activity = a;
    	items = d ;
    	inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(int position,View convertView,ViewGroup parent) {
    	
    	PdfBookmarkHolder holder;
    	ReadingProgress rs;
    	// This uses the bookmark row layout but fills only its title view. The holder tag lets
    	// recycled rows skip lookups.
    	if(convertView == null) {
    		holder = new PdfBookmarkHolder();
    		convertView = inflater.inflate(R.layout.view_bookmark_pdf_item, null);
    		
    		holder.titleView = (TextView)convertView.findViewById(R.id.bookmarktitle);
    		convertView.setTag(holder);
    		
    	} else {
    		holder = (PdfBookmarkHolder)convertView.getTag();
    	}
    	rs = (ReadingProgress)items.get(position);
    	// For example, chapter index 12 shows as the page string, a space, then 12.
    	holder.titleView.setText(activity.getResources().getString(R.string.page) + " " + rs.getChapterIndex());
    	// Any language other than "en" aligns the text to the right.
    	if(!AppConfig.language.equals("en")) {
    		// Gravity is only ever set to RIGHT and never reset here, which stays consistent
    		// because AppConfig.language applies to every row alike.
    		holder.titleView.setGravity(Gravity.RIGHT);
    	}
    	
        return convertView;
    }
}
