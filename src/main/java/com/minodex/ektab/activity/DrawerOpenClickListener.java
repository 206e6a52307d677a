/*
 * Opens the side drawer from a button after clearing menuShown. The slide direction comes from the
 * language: -1 for "en" and 1 for any other value.
 */
package com.minodex.ektab.activity;

import android.view.View;

import com.minodex.ektab.util.AppConfig;

class DrawerOpenClickListener implements View.OnClickListener 
{
	final PDFReaderActivity activity;
	
	DrawerOpenClickListener(PDFReaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) 
	{
		activity.menuShown=false;
 		if(AppConfig.language.equals("en"))
 		{
 			activity.drawer.setDirection(-1);
		}
		else
		{
 			activity.drawer.setDirection(1);
 		}
		if(!activity.drawer.isOpened())
			activity.drawer.toggle();
		
	}
}
