/*
 * Marks the tapped drawer group as selected. Group 0 closes the drawer, opens the table of
 * contents and returns true to consume the click. Every other group returns false, so the list
 * expands or collapses it as usual.
 */
package com.minodex.ektab.activity;

import android.view.View;
import android.widget.ExpandableListView;

class DrawerGroupClickListener implements ExpandableListView.OnGroupClickListener
{
	final PDFReaderActivity activity;
	DrawerGroupClickListener(PDFReaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition,long id) 
	{
	    activity.menuAdapter.setSelectedGroup(groupPosition);
		boolean ret=true;
		if(groupPosition==0)
		{
			activity.drawer.toggle();
			activity.showTocDialog();
        }
		else if(groupPosition==1)
		{
			ret=false;
			
		}
		
		else if(groupPosition==2)
		{
			ret=false;
		}
		else
		{
			ret=false;
		}
		
		return ret;
	}
}
