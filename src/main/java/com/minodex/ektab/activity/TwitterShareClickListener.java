/*
 * Share dialog item handler that closes the dialog and starts a TwitterPost with the reading
 * percentage, whatever item was picked.
 */
package com.minodex.ektab.activity;

import android.content.DialogInterface;

import net.londatiga.android.TwitterPost;

class TwitterShareClickListener implements DialogInterface.OnClickListener {

	final EpubReaderActivity epubReaderActivityRef;
	private final float percentage;

	TwitterShareClickListener(EpubReaderActivity epubReaderActivity,
			float percentage) {
		super();
		epubReaderActivityRef = epubReaderActivity;
		this.percentage = percentage;
	}

	@Override
	public void onClick(DialogInterface shareDialog, int selectedItem) {

		shareDialog.cancel();
		// Math.round returns an int that is widened back to float, so 41.6 becomes "42.0".
		epubReaderActivityRef.twitterPost = new TwitterPost(
				epubReaderActivityRef,
				Float.toString(Math.round(percentage)));
	}

}
