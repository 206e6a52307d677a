/*
 * Filled once by PdfBookmarkAdapter when a row is inflated, then read back from the row's tag.
 */
package com.minodex.ektab.adapter;

import android.widget.TextView;

/**
 * Holds the title view, so a recycled page row can reuse it.
 */
public class PdfBookmarkHolder {
    
    TextView titleView;
}
