/*
 * Supplies list rows for a raw list of ReadingProgress entries. A row layout is inflated only when
 * no recycled view is passed in, and its title TextView is cached in an EpubBookmarkHolder set as
 * the view's tag. Each row's text joins the chapter string resource, the entry's total pages plus
 * one, and its book id.
 */
package com.minodex.ektab.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.highlight.ReadingProgress;

import java.util.ArrayList;

public class EpubBookmarkAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public Activity activity;
	ArrayList items;
	 

    public EpubBookmarkAdapter(Activity a, ArrayList d) {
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
        // Every row reports the same id, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(int position,View convertView,ViewGroup parent) {
    	
    	EpubBookmarkHolder holder;
    	ReadingProgress rs;
    	if(convertView == null) {
    		holder = new EpubBookmarkHolder();
    		convertView = inflater.inflate(R.layout.view_bookmark_epub_item, null);
    		
    		holder.titleView = (TextView)convertView.findViewById(R.id.bookmarktitle);
    		convertView.setTag(holder);
    		
    	} else {
    		// A recycled view already carries the holder set when it was first inflated, so no
    		// findViewById is needed.
    		holder = (EpubBookmarkHolder)convertView.getTag();
    	}
    	// Elements must be ReadingProgress; any other type throws ClassCastException here.
    	rs = (ReadingProgress)items.get(position);
    	// The stored value is shown one higher, e.g. a total of 2 appears as chapter 3.
    	holder.titleView.setText(activity.getResources().getString(R.string.chapter)+(rs.getTotalPages()+1) + " - " +rs.getBookId());
    	
        return convertView;
    }
}
