/*
 * Turns pages of the PDF reader in response to flings and taps. Each page turn keeps the shared
 * AppConfig.pdfPageNumber between 1 and the page count and hides the reader behind the loading
 * view. It then starts a PdfLoadTask and rebuilds the bookmark state for the icon. Flings turn
 * pages only when the view is not zoomed in, and their direction follows the saved language. Taps
 * use fixed side zones, and a tap elsewhere shows or hides the controls.
 */
package com.minodex.ektab.activity;

import android.content.SharedPreferences;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.minodex.ektab.book.PageBookmarkState;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;
import com.artifex.mupdf.ReaderView;

class ReaderGestureListener extends GestureDetector.SimpleOnGestureListener 
{
	final PDFReaderActivity activity;
	ReaderGestureListener(PDFReaderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) 
	{
	
		try
		{
			// A fling that drifts more than 250 pixels vertically is not treated as a page swipe,
			// and it also skips the seek bar update.
			if(Math.abs(e1.getY()-e2.getY())>250)
				return false;
			// Swipes turn pages only at a scale of 1.0 or less; at a larger scale, only the seek
			// bar update below runs.
			if (ReaderView.mScale <= 1.0f)
			{
	 		// Any fling at normal zoom clears the pending note so that the next load does not
	 		// reopen it. The chained commit writes both values together.
	 		SharedPreferences.Editor ed=activity.prefs.edit();
			ed.putString("addnotedetails","");
			ed.putInt("addnotepage", 0).commit();
				// page direction follows the reading language
				if(AelUtils.getSavedString(activity.getActivityContext(), "lang","en").equalsIgnoreCase("en"))
				{
		    		// For "en", a right-to-left swipe goes forward: the start must lie more than
		    		// 120 pixels right of the end, and the horizontal speed passed in distanceX
		    		// must exceed 200 pixels per second. For example, e1.x 600, e2.x 400 and a
		    		// speed of -900 give a gap of 200 and a speed of 900, so the next page loads;
		    		// at the last page nothing changes.
		    		if(e1.getX()-e2.getX()>120 && Math.abs(distanceX)>200){
		    				 activity.pageViewAdded=true;
							if(AppConfig.pdfPageNumber<activity.pages.size())
							{
								AppConfig.pdfPageNumber+=1;
								PDFReaderActivity.readerView.setVisibility(View.INVISIBLE);
								PDFReaderActivity.loadingView.setVisibility(View.VISIBLE);
								new PdfLoadTask(activity,activity).execute();
								System.gc();
								Runtime.getRuntime().gc();
								activity.bookmarkState=new PageBookmarkState(activity,activity.bookId);
								activity.bookmarkState.updateBookmarkIcon(activity.bookmarkIcon,activity.pages.size(),AppConfig.pdfPageNumber);
							}
		    		}else if(e2.getX()-e1.getX()>120 && Math.abs(distanceX)>200){
			    				activity.pageViewAdded=true;
							if(AppConfig.pdfPageNumber>1)
							{
								AppConfig.pdfPageNumber-=1;
								PDFReaderActivity.readerView.setVisibility(View.INVISIBLE);
								PDFReaderActivity.loadingView.setVisibility(View.VISIBLE);
								new PdfLoadTask(activity,activity).execute();
								System.gc();
								Runtime.getRuntime().gc();
								activity.bookmarkState=new PageBookmarkState(activity,activity.bookId);
								activity.bookmarkState.updateBookmarkIcon(activity.bookmarkIcon,activity.pages.size(),AppConfig.pdfPageNumber);
							}
		    			
		    		}
				}
				else
				{
					
					// For other languages the directions are mirrored: a left-to-right swipe goes
					// forward and a right-to-left swipe goes back, with the same 120 and 200
					// thresholds.
					if(e2.getX()-e1.getX()>120 && Math.abs(distanceX)>200){
						 activity.pageViewAdded=true;
					if(AppConfig.pdfPageNumber<activity.pages.size())
					{
						AppConfig.pdfPageNumber+=1;
						PDFReaderActivity.readerView.setVisibility(View.INVISIBLE);
						PDFReaderActivity.loadingView.setVisibility(View.VISIBLE);
						new PdfLoadTask(activity,activity).execute();
						System.gc();
						Runtime.getRuntime().gc();
						activity.bookmarkState=new PageBookmarkState(activity,activity.bookId);
			
						activity.bookmarkState.updateBookmarkIcon(activity.bookmarkIcon,activity.pages.size(),AppConfig.pdfPageNumber);
					}
	    		}else if(e1.getX()-e2.getX()>120 && Math.abs(distanceX)>200){
		    				activity.pageViewAdded=true;
					if(AppConfig.pdfPageNumber>1)
					{
						AppConfig.pdfPageNumber-=1;
						PDFReaderActivity.readerView.setVisibility(View.INVISIBLE);
						PDFReaderActivity.loadingView.setVisibility(View.VISIBLE);
						new PdfLoadTask(activity,activity).execute();
						System.gc();
						Runtime.getRuntime().gc();
						activity.bookmarkState=new PageBookmarkState(activity,activity.bookId);
			
						activity.bookmarkState.updateBookmarkIcon(activity.bookmarkIcon,activity.pages.size(),AppConfig.pdfPageNumber);
					}
	    			
	    		
				
				}
				}
			}
			// This runs for every fling that passed the vertical check, including zoomed flings
			// and those that turned no page, so the seek bar matches the current page.
			activity.pageSeekBar.setProgress(AppConfig.pdfPageNumber);	
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e1)
	{
		Display display = activity.getWindowManager().getDefaultDisplay();			
		float x = e1.getX();
		float y = e1.getY();
		// The screen width is split into quarters. A tap in the left quarter goes back, and a tap
		// in the right quarter goes forward except within 50 pixels of the right edge. Taps within
		// 100 pixels of the top or bottom turn no page. On a 1080 by 1920 screen, quart is 270: x
		// below 270 goes back, x above 810 and below 1030 goes forward, and y must be above 100
		// and below 1820.
		int quart=display.getWidth()/4;
		// While the drawer is open, taps turn no page and leave the controls as they are.
		if(!activity.drawer.isOpened()) 
		{
			    if( x <quart && y>100 && y<(display.getHeight()-100))
			    {
			    	activity.pageViewAdded=true;
					if(AppConfig.pdfPageNumber>1)
					{
						AppConfig.pdfPageNumber-=1;
						PDFReaderActivity.readerView.setVisibility(View.INVISIBLE);
						PDFReaderActivity.loadingView.setVisibility(View.VISIBLE);
						new PdfLoadTask(activity,activity).execute();
						System.gc();
						Runtime.getRuntime().gc();
						activity.bookmarkState=new PageBookmarkState(activity,activity.bookId);
			
						activity.bookmarkState.updateBookmarkIcon(activity.bookmarkIcon,activity.pages.size(),AppConfig.pdfPageNumber);
					}
			    	
			    }
			    else if(x>(quart*3)&& x<(quart*4-50) &&  y>100 && y<(display.getHeight()-100))
			    {
			    	activity.pageViewAdded=true;
					if(AppConfig.pdfPageNumber<activity.pages.size())
					{	
						AppConfig.pdfPageNumber+=1;
						PDFReaderActivity.readerView.setVisibility(View.INVISIBLE);
						PDFReaderActivity.loadingView.setVisibility(View.VISIBLE);
						new PdfLoadTask(activity,activity).execute();
						System.gc();
						Runtime.getRuntime().gc();
						activity.bookmarkState=new PageBookmarkState(activity,activity.bookId);
			
						activity.bookmarkState.updateBookmarkIcon(activity.bookmarkIcon,activity.pages.size(),AppConfig.pdfPageNumber);
					}		    			       	
			    }
			    else
			    {
							// Any other tap toggles the controls and the seek bar using menuShown,
							// and first resets the seek bar maximum to the page count.
							activity.pageSeekBar.setMax(activity.pages.size());
							if(activity.menuShown)
							{
								activity.setControlsVisibility(View.INVISIBLE);
								activity.pageSeekBar.setVisibility(View.INVISIBLE);
								activity.menuShown=false;
							}
							else
							{
								activity.setControlsVisibility(View.VISIBLE);
								activity.pageSeekBar.setVisibility(View.VISIBLE);
								activity.menuShown=true;
							}
				}
			
		}
		 return super.onSingleTapConfirmed(e1);
	}

}
