/*
 * Shows categories as rows with a name and a tick, marking the row whose position matches an index
 * stored in shared preferences. The index is read once, at construction, so the tick moves only
 * when a new adapter is built. Each list element must be a Category.
 */
package com.minodex.ektab.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.util.AelUtils;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private ArrayList categories;
    TextView nameView;
    TextView tickView;
    int selectedIndex;

    public CategoryAdapter(Context c, ArrayList categories) {
        this.categories = categories;
        context = c;
        prefs = AelUtils.getPrefs(context);
        prefsEditor = prefs.edit();
        // Position 0 is ticked when "categ_click" has never been saved.
        selectedIndex = prefs.getInt("categ_click", 0);
    }


    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override // Returns the row for the specified position.
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row and ignores convertView, so nameView and tickView point
        // only at the most recently built row.
        View rowView = inflater.inflate(R.layout.category_list_item, null);
        nameView = (TextView) rowView.findViewById(R.id.textViewCatName);
        tickView= (TextView)rowView.findViewById(R.id.tick);
       
        Category c = (Category) categories.get(position);

        // A null entry skips both the tick and the name, leaving the row as the layout defines it.
        if (null != c) {
        	String catName;
            if(position==selectedIndex){
            	
            	tickView.setVisibility(View.VISIBLE);
            }else{
            	tickView.setVisibility(View.GONE);
            	
            }

            catName = c.getName();
            nameView.setText(catName);
            

        }
        return rowView;
    }

}
