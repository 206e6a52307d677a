/*
 * Handles a tap on an entry in the bookmark list dialog. The chosen ReadingProgress supplies a
 * chapter, through its getTotalPages value compared with the activity's index, and a saved page
 * position. Both are written to preferences, along with flags marking that navigation came from a
 * bookmark. A bookmark in the current chapter jumps straight to its page. Otherwise the activity
 * switches chapter, keeps the position in its bean fields and reloads through
 * initializeRenderWebView. The dialog is dismissed in both cases.
 */
package com.minodex.ektab.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.minodex.ektab.adapter.EpubBookmarkAdapter;
import com.minodex.ektab.highlight.ReadingProgress;
import com.minodex.ektab.book.PageBookmarkState;

class BookmarkItemClickListener implements AdapterView.OnItemClickListener
{
	final EpubReaderActivity activity;
	private EpubBookmarkAdapter adapter;
	private AlertDialog dialog;
	
	public BookmarkItemClickListener(EpubReaderActivity activity, EpubBookmarkAdapter adapter, AlertDialog dialog)
	{
		this.activity = activity;
		this.adapter = adapter;
		this.dialog = dialog;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		ReadingProgress readingProgress = (ReadingProgress) adapter
				.getItem(position);
		SharedPreferences.Editor editor = activity.preferences.edit();
		activity.checkBookmarkPage = new PageBookmarkState(activity, activity.preferences.getString("bookid", ""), activity.index);
		if (activity.index == readingProgress.getTotalPages()) {
			// The saved position is rescaled to the chapter's current page count. For example, a
			// bookmark at 5 of 10 pages in a chapter now 20 pages long goes to page 10.
			activity.currentPageIndex = (int) Math
					.ceil((readingProgress.getChapterIndex() * activity.pageCount) / readingProgress.getPageNumber());
			editor.putInt("bookmarkpagenumber",
					readingProgress.getChapterIndex());
			editor.commit();
			editor.putInt("bookmarktotalpage",
					readingProgress.getPageNumber());
			editor.commit();
			editor.putBoolean("loadautolastpage", false);
			editor.commit();
			editor.putBoolean("NoteClick", false);
			editor.commit();
			editor.putBoolean("bookmarkClick", true).commit();
										
			activity.goToPage(activity.currentPageIndex);
			dialog.dismiss();

		} else {
			// The previous chapter index is kept in bookmarkIndex before index moves to the
			// bookmarked chapter.
			activity.bookmarkIndex = activity.index;

			activity.index = readingProgress.getTotalPages();
			editor.putInt("bookmarkpagenumber",
					readingProgress.getChapterIndex());
			editor.commit();
			editor.putInt("bookmarktotalpage",
					readingProgress.getPageNumber());
			editor.commit();
			editor.putBoolean("loadautolastpage", false);
			editor.commit();
			editor.putBoolean("NoteClick", false);
			editor.commit();
			editor.putBoolean("bookmarkClick", true).commit();
			activity.isDifferentChapter = true;
			// beanTotalPageCount and beanPageNumber carry the saved position over to the reload
			// that initializeRenderWebView starts.
			activity.beanTotalPageCount = readingProgress
					.getPageNumber();
			activity.beanPageNumber = readingProgress
					.getChapterIndex();
			activity.initializeRenderWebView();
								
			dialog.dismiss();
			}
	}// End Item Click
	}
