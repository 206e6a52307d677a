/*
 * Caches a row's title TextView so recycled rows skip repeated lookups.
 */
package com.minodex.ektab.adapter;

import android.widget.TextView;

public class EpubBookmarkHolder {
    
    TextView titleView;
    
}
