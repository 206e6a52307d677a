/*
 * Takes either a file path and an element id, or any other number of arguments, in which case it
 * plays the current clip instead. Highlighting runs JavaScript in the current spread's two web
 * views, and the last highlighted id is kept in lastPlayedId on the activity.
 */
package com.minodex.ektab.activity;

import android.util.Log;

import com.minodex.ektab.fragment.DoublePageFragment;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.AppConfig;

// Moves the playback highlight to the given element on whichever page shows its file
class HighlightRunnable implements Runnable
{
	final FixedLayoutActivity activity;

	private final String[] args;

	HighlightRunnable(FixedLayoutActivity fixedLayoutActivity,String[] params) {
		activity = fixedLayoutActivity;
		args=params;
	}
	@Override
	public void run() {
		if(args.length>0){
			System.out.println("HighlightRunnable: "+args[0]);
		}

		if(args.length==2){
			// the shown spread's fragment (none is known yet when reading starts on the first spread)
			activity.pageFragment = (DoublePageFragment) activity.pagerAdapter.getFragment(activity.pager, activity.pager.getCurrentItem());
			// Only the part after the last slash is compared: OEBPS/page3.xhtml gives page3.xhtml.
			int startIndex = args[0].lastIndexOf("/") + 1;
			String fileName = args[0].substring(startIndex,args[0].length());

			String removeHighlightUrl = "javascript:(function(){removeHighlight('" + activity.lastPlayedId + "');})()";
			// The previous id is removed from both pages, since it could be on either; nothing is
			// removed while lastPlayedId is empty.
			if(!activity.lastPlayedId.equals("")){
				activity.pageFragment.getWebViewPageOne().loadUrl(removeHighlightUrl);
				activity.pageFragment.getWebViewPageTwo().loadUrl(removeHighlightUrl);
			}
			
			activity.lastPlayedId= args[1];

			String highlightUrl= "javascript:(function(){srcHighlight('" + args[1] + "');})()";

			Log.i("markMOHighlight",activity.leftPageIndex+"*-*"+activity.rightPageIndex+"*-*"+args[0]+"*-* "+AppConfig.spinePages.size());

			// English books match the spine entry's path ignoring case; other languages check that
			// chapterNames holds the file name. The left page is checked first, only one page gets
			// the highlight, and a negative index means no page on that side.
			if(AelUtils.getSavedString(activity.getActivity(), "bookLang", "en").equals("en")){
				if(activity.leftPageIndex>=0 && AppConfig.spinePages.get(activity.leftPageIndex).getPath().equalsIgnoreCase(fileName)){

					activity.pageFragment.getWebViewPageOne().loadUrl(highlightUrl);
				}else if(activity.rightPageIndex>=0 &&  AppConfig.spinePages.get(activity.rightPageIndex).getPath().equalsIgnoreCase(fileName))
				{
					activity.pageFragment.getWebViewPageTwo().loadUrl(highlightUrl);
				}
			}else{
				if(activity.leftPageIndex>=0 && activity.chapterNames[activity.leftPageIndex].contains(fileName)){

					activity.pageFragment.getWebViewPageOne().loadUrl(highlightUrl);
				}else if(activity.rightPageIndex>=0 &&  activity.chapterNames[activity.rightPageIndex].contains(fileName))
				{
					activity.pageFragment.getWebViewPageTwo().loadUrl(highlightUrl);
				}
			}
		}else{
			activity.playCurrentClip();	
		}

	}
}
