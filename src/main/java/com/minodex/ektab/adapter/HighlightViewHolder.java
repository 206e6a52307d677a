/*
 * Caches a highlight row's icon and three text views so getView avoids findViewById lookups.
 */
package com.minodex.ektab.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class HighlightViewHolder {
    ImageView typeIcon;
    TextView title;
    TextView note;
    TextView time;
}
