/*
 * Jumps to the chapter that a table-of-contents entry points to. The entry's link is matched
 * against EpubReaderActivity.links to set activity.index, and paging state is reset to the start
 * of that chapter. The "tocfunc" preference is then set, and only after that is the dialog
 * dismissed and the web view reloaded.
 */
package com.minodex.ektab.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class TocItemClickListener implements AdapterView.OnItemClickListener{
    final EpubReaderActivity activity;
    private final AlertDialog dialog;

    TocItemClickListener(EpubReaderActivity epubReaderActivity, AlertDialog alertDialog) {
        activity = epubReaderActivity;
        dialog = alertDialog;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String tocLink=activity.tocLinks.get(position);
        // Backslashes become slashes on both sides of each comparison, so an entry
        // "Text\ch2.xhtml" matches a stored link "Text/ch2.xhtml".
        String linkSt=tocLink.replace("\\", "/");
        int hindex=linkSt.indexOf('#');
        Log.i("TOC CLICK", linkSt+"-"+hindex);
        // Only a '#' after the first character splits the link: "Text/ch2.xhtml#sec3" gives
        // chapter "Text/ch2.xhtml" and anchor "sec3", while "#sec3" or a link without '#' is
        // compared whole.
        if(hindex > 0){
            String chapterLink = linkSt.substring(0,hindex);
            // The loop does not stop at a match, so with duplicate links the last one wins; with
            // no match, index and strAnchor keep their old values, yet tocfunc is still set below.
            for(int i=0;i<EpubReaderActivity.links.length;i++){
                if(EpubReaderActivity.links[i].replace("\\", "/").equals(chapterLink)){
                    activity.strAnchor =linkSt.substring(hindex+1,linkSt.length());
                    activity.index=i;
                    activity.pageCount=0;
                    EpubReaderActivity.currentPageIndex =1;
                    // The chapter's first book page is read from its "from" entry only when
                    // ChapterPageCount has an entry at that index; otherwise currentBookPage keeps
                    // its value.
                    if(EpubReaderActivity.ChapterPageCount.size() != 0 && activity.index < EpubReaderActivity.ChapterPageCount.size()){
                        int previousPageCount = EpubReaderActivity.ChapterPageCount.get(activity.index).get("from");
                        activity.currentBookPage = previousPageCount;
                    }
                }
            }
            SharedPreferences.Editor editor =activity.preferences.edit();
            editor.putBoolean("tocfunc", true);
            editor.commit();
        }
        else{
            Log.i("TOC CLICK", linkSt+"");
            for(int i=0;i<EpubReaderActivity.links.length;i++){
                if(EpubReaderActivity.links[i].replace("\\", "/").equals(linkSt)){
                    activity.index=i;
                    activity.pageCount=0;
                    EpubReaderActivity.currentPageIndex =1;
                    if(EpubReaderActivity.ChapterPageCount.size() != 0 && activity.index < EpubReaderActivity.ChapterPageCount.size()){
                        int previousPageCount = EpubReaderActivity.ChapterPageCount.get(activity.index).get("from");
                        activity.currentBookPage = previousPageCount;
                    }
                }
            }
            SharedPreferences.Editor editor =activity.preferences.edit();
            editor.putBoolean("tocfunc", true);
            editor.commit();
        }
        dialog.dismiss();
        activity.reloadWebView();
    }
}
