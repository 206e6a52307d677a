/*
 * Lists a book's highlights and notes, each row with a type icon, a title, a shortened note and a
 * readable timestamp. The title reads "chapter N - text". Rows reuse a HighlightViewHolder stored
 * in the view tag. formatTimestamp parses "yyyy-MM-dd HH:mm" text. It renders the current and
 * previous day of month as Today or Yesterday in 12-hour form and returns any other input
 * unchanged.
 */
package com.minodex.ektab.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minodex.ektab.R;
import com.minodex.ektab.highlight.Highlight;
import com.minodex.ektab.highlight.HighlightType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HighlightAdapter extends BaseAdapter {
    public Activity activity;
    public LayoutInflater inflater;
    ArrayList items;

    public HighlightAdapter(Activity activity, ArrayList highlights) {
        this.activity = activity;
        this.items = highlights;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @SuppressWarnings("deprecation")
	public String formatTimestamp(String date) {
        String created = date;
        int ampm, minute, hour, day, today;
        Date now = new Date();
        Calendar todayCal = Calendar.getInstance();
        todayCal.setTime(now);
        // Only the day-of-month number is kept; it is what the Today and Yesterday choice compares
        // against.
        today = todayCal.get(Calendar.DAY_OF_MONTH);
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d;
        String APM = "";
        String m = "";
        try {
            d = f.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            ampm = cal.get(Calendar.AM_PM);
            minute = cal.get(Calendar.MINUTE);
            // HOUR runs 0 to 11, so 0 is shown as 12 for a 12-hour clock.
            hour = cal.get(Calendar.HOUR);
            day = cal.get(Calendar.DAY_OF_MONTH);
            if (hour == 0)
                hour = 12;
            // Pads single-digit minutes, so 5 prints as "05".
            if (minute < 10)
                m = "0";
            if (ampm == 1)
                APM = "PM";
            else if (ampm == 0)
                APM = "AM";
            if (day == today) {
                created = "Today ";
                created = created + hour + ":" + m + minute + " " + APM;
            } else if (day == today - 1) {
                created = "Yesterday ";
                created = created + hour + ":" + m + minute + " " + APM;
            } else {
                created = date;
            }
        } catch (ParseException e) {
            // On a parse failure created still holds the input, so the raw text is shown.
            e.printStackTrace();
        }
        return created;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup arg2) {

        HighlightViewHolder holder;
        if (v == null) {
            holder = new HighlightViewHolder();
            v = inflater.inflate(R.layout.view_highlight_item, null);

            holder.typeIcon = (ImageView) v
                    .findViewById(R.id.hightype);

            holder.title = (TextView) v
                    .findViewById(R.id.hightitle);

            holder.note = (TextView) v
                    .findViewById(R.id.highnote);

            holder.time = (TextView) v
                    .findViewById(R.id.hightime);
            v.setTag(holder);
        } else {
            holder = (HighlightViewHolder) v.getTag();
        }

        String title, note;
        Highlight highlight = (Highlight) items.get(position);
        // Selected text is cut to its first 30 characters and the note to 20, with newlines turned
        // into spaces so each stays on one line; a 45-character selection shows its first 30.
        if (highlight.getSelectedText().length() > 30)
            title = highlight.getSelectedText().substring(0, 30)
                    .replace("\n", " ");
        else
            title = highlight.getSelectedText().replace("\n", " ");
        if (highlight.getNoteText().length() > 20)
            note = highlight.getNoteText().substring(0, 20)
                    .replace("\n", " ");
        else
            note = highlight.getNoteText().replace("\n", " ");
        holder.title.setText(activity.getResources().getString(
                R.string.chapter)
                + (highlight.getChapterId() + 1)
                + " - "
                + title);
        holder.note.setText(note);

        // Any type other than HIGHLIGHT or NOTE keeps the icon the recycled row already had.
        if (highlight.getType() == HighlightType.HIGHLIGHT) {
            holder.typeIcon.setImageResource(R.drawable.highlight_icon);
        } else if (highlight.getType() == HighlightType.NOTE) {
            holder.typeIcon
                    .setImageResource(R.drawable.add_note_icon);
        }

        // The time text is whatever getBookId returns, passed through formatTimestamp.
        holder.time.setText(formatTimestamp(highlight.getBookId()));

        return v;
    }

}
