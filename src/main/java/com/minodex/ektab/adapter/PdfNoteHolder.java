/*
 * Filled once by PdfNoteAdapter when a row is inflated, then read back from the row's tag.
 */
package com.minodex.ektab.adapter;

import android.widget.TextView;

/**
 * Holds a row's two text views, so recycled rows can reuse them.
 */
public class PdfNoteHolder {
    
    TextView titleView;
	TextView timeView;
    
}
