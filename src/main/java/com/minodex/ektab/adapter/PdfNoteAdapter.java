/*
 * Adapter for a PDF list of ReadingSession entries, where each row shows the last-sync text on top
 * and a page line made from the row id below. It keeps the caller's list by reference, so getCount
 * and getItem follow later changes to it. Rows are recycled through a PdfNoteHolder tag, and
 * getItemId always returns 0.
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
import com.minodex.ektab.highlight.ReadingSession;
import com.minodex.ektab.util.AppConfig;

import java.util.ArrayList;

/**
 * Shows reading sessions as bookmark rows. Every entry in items must be a ReadingSession, or the
 * cast in getView throws.
 */
public class PdfNoteAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public Activity activity;
	/**
	 * Raw list whose entries getView casts to ReadingSession.
	 */
	ArrayList items;
	 

    public PdfNoteAdapter(Activity a, ArrayList d) {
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
        return 0;
    }

    public View getView(int position,View convertView,ViewGroup parent) {
    	
    	PdfNoteHolder holder;
    	ReadingSession rs;
    	// A view is inflated only when the list passes none in. Its holder is stored as the tag,
    	// so recycled rows skip findViewById.
    	if(convertView == null) {
    		holder = new PdfNoteHolder();
    		convertView = inflater.inflate(R.layout.view_bookmark_pdf_item, null);
    		
    		holder.titleView = (TextView)convertView.findViewById(R.id.bookmarktitle);
    		holder.timeView = (TextView)convertView.findViewById(R.id.bookmarktime);
    		convertView.setTag(holder);
    		
    	} else {
    		holder = (PdfNoteHolder)convertView.getTag();
    	}
    	rs = (ReadingSession)items.get(position);
    	// Shorten long titles
    	if(rs.getLastSync().length() > 20) {
    		// A 25-character value shows as its first 18 characters plus "..", 20 characters in
    		// all.
    		holder.titleView.setText(rs.getLastSync().substring(0, 18) + "..");
    	} else {
    		// Values of 20 characters or fewer show unchanged; a null value throws at the length
    		// check above.
    		holder.titleView.setText(rs.getLastSync());
    	}
    	
    	// Any language other than "en" aligns both lines to the right.
    	if(!AppConfig.language.equals("en")) {
    		// Right alignment is never reset here, so a recycled row keeps it; this matches
    		// because the language is global.
    		holder.titleView.setGravity(Gravity.RIGHT);
    		holder.timeView.setGravity(Gravity.RIGHT);
    	}
    	
    	// For example, row id 7 shows as the page string, a space, then 7.
    	holder.timeView.setText(activity.getResources().getString(R.string.page) + " " +rs.getRowId());
    	

        return convertView;
    }
}
