package com.minodex.ektab.activity;

import android.content.Context;

/**
 * Pairs the reader activity with a Context. The activity reference is final and never changes.
 */
public class ContextHolder {
	final EpubReaderActivity activity;

	Context cx;


	ContextHolder(EpubReaderActivity activity, Context cx) {
		this.activity = activity;
		this.cx = cx;
	}

}
