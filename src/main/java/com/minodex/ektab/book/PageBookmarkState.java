/*
 * Loads a book's bookmarks from the bookmark table into the static bookmarkedPages map, which maps
 * each page number to the total_page stored with it, both as strings. A constructor must run
 * first: each one clears the map and refills it for the whole book or for one chapter. The update
 * methods then compare a page against the map and set the icon image and tag, "0" when bookmarked
 * and "1" when not. On a match they also store the page under "bookmarkedpage" in preferences.
 * Because the map is static, every instance sees the most recently loaded book.
 */
package com.minodex.ektab.book;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageButton;

import com.minodex.ektab.R;
import com.minodex.ektab.database.DatabaseHelper;
import com.minodex.ektab.util.AelUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *
 * Helper class to manage the bookmark icon state of a page.
 */

public class PageBookmarkState {
	
	public static HashMap bookmarkedPages = new HashMap();
	Context context;
	
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	DatabaseHelper dbHelper;
	
	// Constructor with bookmark id as argument
	public PageBookmarkState(Context context,String bookmarkId){
		this.context = context;
		dbHelper = new DatabaseHelper(this.context, "eKTab", null, 1);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// The map is cleared before querying so pages from an earlier book or chapter do not
		// remain; if the query fails, it stays empty.
		bookmarkedPages.clear();

		try {
			// fetch any previous bookmarked page
			Cursor pointer = db.rawQuery(
					"select page_number,total_page from bookmark where book_id=?",
					new String[] { String.valueOf(bookmarkId) });
			// page number is mapped with book's total page value
			if (pointer.getCount() > 0) {
				// Rows with the same page number share one key, and the last row's total_page
				// wins.
				pointer.moveToFirst();
				do {
					bookmarkedPages.put(pointer.getInt(0) + "",
							pointer.getInt(1) + "");
				} while (pointer.moveToNext());
			}
			pointer.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Constructor with bookmark id and chapter id as argument
	public PageBookmarkState(Context context,String bookmarkId, int chapterId){
		this.context = context;
		dbHelper = new DatabaseHelper(this.context, "eKTab", null, 1);
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		bookmarkedPages.clear();

		try {
			// fetch any previous bookmarked page
			Cursor pointer = db.rawQuery(
					"select page_number,total_page from bookmark where book_id=?"
							+ " and chapter_id=" + chapterId,
					new String[] { String.valueOf(bookmarkId) });
			// page number is mapped with book's total page value
			if (pointer.getCount() > 0) {
				pointer.moveToFirst();
				do {
					bookmarkedPages.put(pointer.getInt(0) + "",
							pointer.getInt(1) + "");
				} while (pointer.moveToNext());
			}
			pointer.close();
			db.close();
		} catch (Exception e) {

		}
	}
	
	public void updateBookmarkIcon(ImageButton bookmarkIcon, int currentPageIndex, int value){
		try{
			// The stored page must equal value exactly. Each non-matching entry resets the icon,
			// and the loop stops at the first match, so the icon ends bookmarked only if some key
			// equals value.
			if(!bookmarkedPages.isEmpty()){
				for(Iterator iterator = bookmarkedPages.entrySet().iterator(); iterator.hasNext();){
					Map.Entry entry = (Map.Entry)iterator.next();
					int key = Integer.valueOf((String) entry.getKey());
					if(key==value){
						prefs = AelUtils.getPrefs(context);
						bookmarkIcon.setImageResource(R.drawable.bookmarked);
						bookmarkIcon.setTag("0");
						prefsEditor = prefs.edit();
						prefsEditor.putInt("bookmarkedpage",
								Integer.parseInt(entry.getKey().toString())).commit();
						break;
						
					}
					else{
						bookmarkIcon.setImageResource(R.drawable.dkbookmark);
						bookmarkIcon.setTag("1");
					}
				}
			}
			else{
				bookmarkIcon.setImageResource(R.drawable.dkbookmark);
				bookmarkIcon.setTag("1");
			}
		}catch(Exception e){
			
		}
	}
	
	// compares the bookmarked page scaled to the current page count
	public void updateBookmarkIconByRatio(ImageButton bookmarkIcon, int currentPageIndex, int value){
		if (!bookmarkedPages.isEmpty()) {
			for (Iterator i = bookmarkedPages.entrySet().iterator(); i
					.hasNext();) {
				Map.Entry entry = (Map.Entry) (i.next());
				// The stored page is scaled by currentPageIndex over its saved total and
				// truncated. With currentPageIndex 200, a saved total of 100 and a saved page of
				// 30, this gives 200 / 100 * 30 = 60, so a value of 60 counts as bookmarked.
				int scaledPage = Float.valueOf(currentPageIndex							
						/ Float.parseFloat(entry.getValue().toString()) * Float.parseFloat(entry.getKey().toString())).intValue();
				if (scaledPage == value) {
					bookmarkIcon.setTag("0");
					prefs = AelUtils.getPrefs(context);
					bookmarkIcon.setImageResource(R.drawable.bookmarked);
					prefsEditor = prefs.edit();
					prefsEditor.putInt("bookmarkedpage",
							Integer.parseInt(entry.getKey().toString())).commit();
					break;
				} else {
					prefs = AelUtils.getPrefs(context);
					bookmarkIcon.setImageResource(R.drawable.dkbookmark);
					bookmarkIcon.setTag("1");
				}
			}
		} else {
			bookmarkIcon.setImageResource(R.drawable.dkbookmark);
			bookmarkIcon.setTag("1");
		}
		
	}
	
}
