/*
 * Cancel button of the rating dialog: it puts the rating bar and text back to the stored average,
 * undoing the stars the user picked.
 */
package com.minodex.ektab.store;

import android.content.DialogInterface;

import com.minodex.ektab.R;

class BookviewRatingCancelListener implements DialogInterface.OnClickListener {
	final BookviewRatingChangeListener ratingChangeListener;
	BookviewRatingCancelListener(BookviewRatingChangeListener ratingChangeListener) {
		this.ratingChangeListener = ratingChangeListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The stored rating is divided by 20 for display, so "70" shows as 3.5 stars; with a count
		// of 0 the text says there are no votes instead of an average.
		if (Integer.parseInt(ratingChangeListener.bookview.ratingCount) > 0) {
			ratingChangeListener.bookview.ratingText.setText(ratingChangeListener.bookview.getResources().getString(R.string.average) + Float.parseFloat(ratingChangeListener.bookview.rating) / 20 + " (" + ratingChangeListener.bookview.ratingCount + ratingChangeListener.bookview.getResources().getString(R.string.vote));
		} else {
			ratingChangeListener.bookview.ratingText.setText(R.string.no_votes);
		}
		ratingChangeListener.bookview.ratingBar.setRating(Float.parseFloat(ratingChangeListener.bookview.rating) / 20);
			
	}
}
