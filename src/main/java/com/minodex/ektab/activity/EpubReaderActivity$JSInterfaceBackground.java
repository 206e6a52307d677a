package com.minodex.ektab.activity;

import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.HashMap;

/**
 * Counting pass. Each setPageCount call appends one chapter's book-page range, so calls must
 * arrive in chapter order.
 */
final class EpubReaderActivity$JSInterfaceBackground
{
	final EpubReaderActivity activity;

	@JavascriptInterface
	public void setPageCount(int count, int scrollwidth) {
		com.minodex.ektab.util.AelUtils.logInfo("COUNT : "+count+" SCROLLWIDTH: "+scrollwidth);
		activity.totalBookProgress.setProgress(activity.backgroundIndex);
		HashMap mapp = new HashMap();
		// Book page range covered by this chapter
		mapp.put("from", activity.totalBookPageCount + 1);
		// A chapter with count 0 or 1 still gets a one-page range. The running total advances by
		// count, so with 10 pages so far and count 5 the range is 11 to 15 and the total becomes
		// 15.
		if (count > 1) {
		  mapp.put("end", activity.totalBookPageCount + count);
		  Log.i("RAM","START : "+(activity.totalBookPageCount + 1)+" END : "+(activity.totalBookPageCount + count));
		} else {
		  mapp.put("end", activity.totalBookPageCount + 1);
		  Log.i("RAM","START : "+(activity.totalBookPageCount + 1)+" END : "+(activity.totalBookPageCount + 1));
		}
		activity.totalBookPageCount = activity.totalBookPageCount + count;
		EpubReaderActivity.ChapterPageCount.add(mapp);
		activity.handler.sendEmptyMessage(2);
	}

	@JavascriptInterface
	public void setxy(int x) {
		  // The page index is 1-based: with x 1280, width 600 and gap 40, this gives 3.
		  EpubReaderActivity.currentPageIndex = x
				  / (activity.wvERRenderView.getWidth() + EpubReaderActivity.columnGap)
				  + 1;
		if (EpubReaderActivity.currentPageIndex <= 0)
			EpubReaderActivity.currentPageIndex = 1;
			}

	EpubReaderActivity$JSInterfaceBackground(EpubReaderActivity activity) {
		this.activity = activity;
	}

}
