/*
 * Handles taps on child rows of the reader's drawer menu according to their group and child
 * position. In group 2, child 0 shares reading progress to Facebook and child 1 to Twitter, both
 * only when online. In group 3, children 0, 1 and 2 store that number in the SYNC_ANNOTATION
 * preference, which BrightnessRestoreTouchListener reads when leaving the reader. Any other
 * position only refreshes the menu adapter.
 */
package com.minodex.ektab.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ExpandableListView;

import com.minodex.ektab.R;
import com.minodex.ektab.book.NetworkStatus;
import com.minodex.ektab.facebook.FacebookPostDialog;
import com.minodex.ektab.download.TwitterLoginTask;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

class DrawerChildClickListener implements ExpandableListView.OnChildClickListener
{
	final PDFReaderActivity activity;
	DrawerChildClickListener(PDFReaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) 
	{
 		if(groupPosition==2  && childPosition==0)
 		{
 		   activity.drawer.toggle();	
 		   if(new NetworkStatus(activity).isOnline())
           {
 			   // Progress is the current page as a percentage of the page count, turned into a
 			   // string: page 25 of 200 gives 12.5, so "12.5" is passed.
 			   new FacebookPostDialog(activity,AppConfig.pdfPageNumber/(float)activity.pages.size()*100+"", activity.bookName);
           }
 		   else
 		   {
 			   AlertDialog.Builder alert=new AlertDialog.Builder(activity);					
 			   alert.setMessage(R.string.unabletoconnect).setNeutralButton("ok", null).show();
 		   }			 
        }
		else if(groupPosition==2  && childPosition==1)
 		{
			activity.drawer.toggle();	
			if(new NetworkStatus(activity).isOnline())
            {
				final SharedPreferences pref = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);           
                // If a Twitter login is already stored, the user is asked first whether to drop
                // it. Yes logs out and starts a new login, while No keeps the login and prepares a
                // post.
                if(pref.getBoolean("isTwitterLogedIn", false))
                {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
 					builder.setMessage(activity.getResources().getString(R.string.deleteCurrentTwitterUser))
 					       .setCancelable(false)
 					       .setPositiveButton("Yes", new TwitterLogoutClickListener(this,pref))
 					       .setNegativeButton("No", new TwitterCancelClickListener(this));
 				AlertDialog alert = builder.create();
 				alert.show(); 
                }
				else
				{	
					new TwitterLoginTask(activity,"oauth://t4jepdf").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			else
			{
				AlertDialog.Builder alert=new AlertDialog.Builder(activity); 				
				alert.setMessage(R.string.unabletoconnect).setNeutralButton("ok", null).show();
			}
         }		
		else if(groupPosition==3  && childPosition==0)
 		{
			AelUtils.setIntPref(activity.getActivityContext(), "SYNC_ANNOTATION", 0);
		
 		}
  		
		else if(groupPosition==3  && childPosition==1)
 		{
			AelUtils.setIntPref(activity.getActivityContext(), "SYNC_ANNOTATION", 1);
 		}
		
		else if(groupPosition==3  && childPosition==2)
 		{
			AelUtils.setIntPref(activity.getActivityContext(), "SYNC_ANNOTATION", 2);
 		}
 		// This runs for every child click, the sync options included, so the adapter can redraw.
 		// Returning false leaves the default child-click handling to the list.
 		activity.menuAdapter.notifyDataSetChanged();
		return false;
 	}
 }
