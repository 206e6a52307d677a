/*
 * List adapter that fills banner rows from a list of BookSummary entries. Each image loads through
 * the owning StoreAdapter's imageLoader, and the banner drawn most recently is recorded in
 * owner.currentBanner.
 */
package com.minodex.ektab.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.minodex.ektab.R;

import java.util.ArrayList;

public class BannerAdapter extends BaseAdapter {
    final StoreAdapter owner;
    ArrayList	items;
	Context context;
	
    private LayoutInflater inflater;

    public BannerAdapter(StoreAdapter storeAdapter,Context context, ArrayList items) {
    	owner =  storeAdapter;  
    	this.items = items;
		this.context=context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the list entry, so callers get back the index
		// they passed.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	   
	    // A new row is inflated on every call; convertView is never reused.
	    View v = inflater.inflate(R.layout.banner_image_item, null);
	    	// This shared field is overwritten for each row drawn, so it ends up holding whichever
	    	// banner was rendered most recently.
	    	owner.currentBanner=(BookSummary) items.get(position);	        
	        ImageView bannerImage=(ImageView)v.findViewById(R.id.imgView);	       	       
	        // The banner's title is what gets passed to imageLoader.displayImage along with the target view.
	        owner.imageLoader.displayImage(owner.currentBanner.getTitle(), bannerImage);	    
	           
	    return v;
	}
}
