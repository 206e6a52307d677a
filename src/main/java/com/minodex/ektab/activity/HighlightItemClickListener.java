/*
 * Opens the saved highlight or note the user taps in a list dialog. The tapped position indexes
 * activity.itemListHL, and the item's chapter and start position set activity.index and
 * activity.strAnchor. reloadWebView runs last, so the reload sees both values.
 */
package com.minodex.ektab.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.minodex.ektab.highlight.Highlight;
import com.minodex.ektab.highlight.HighlightType;

class HighlightItemClickListener implements AdapterView.OnItemClickListener{
    final EpubReaderActivity activity;
    private final AlertDialog dialog;

    HighlightItemClickListener(EpubReaderActivity epubReaderActivity, AlertDialog alertDialog) {
        activity = epubReaderActivity;
        dialog = alertDialog;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Highlight highlight =activity.itemListHL.get(position);
        activity.index=highlight.getChapterId();
        if(highlight.getType()==HighlightType.HIGHLIGHT){
            // An anchor is a type letter plus the start position, so a highlight starting at 120
            // gives "h120" and a note there gives "n120".
            activity.strAnchor ="h"+highlight.getStartPos();
        }else if(highlight.getType() ==HighlightType.NOTE){
            activity.strAnchor ="n"+highlight.getStartPos();
            // For notes only, the note's text, id and range go to preferences with NoteClick true,
            // committed before the dialog closes and the web view reloads.
            SharedPreferences.Editor editor =activity.preferences.edit();
            editor.putString("selectedaddnotedetails", highlight.getSelectedText());
            editor.putString("addnotedetails", highlight.getNoteText());
            editor.putInt("high_id", highlight.getId());
            editor.putInt("addnotestartpos",highlight.getStartPos());
            editor.putInt("addnoteendpos", highlight.getEndPos());
            editor.putBoolean("NoteClick", true);
            editor.commit();
        }
        dialog.dismiss();
        activity.reloadWebView();
    }
}
