/*
 * Groups two TextView references, one for a title and one for a page.
 */
package com.minodex.ektab.search;

import android.widget.TextView;

class ResultViewHolder {
	TextView titleView;
	TextView pageView;
}
