/*
 * Update button of the rating dialog: it gathers the user id, device id and chosen rating and
 * starts a BookviewRatingTask.
 */
package com.minodex.ektab.store;

import android.content.DialogInterface;

import com.minodex.ektab.util.AelUtils;

class BookviewRatingUpdateListener implements DialogInterface.OnClickListener {
	final BookviewRatingChangeListener ratingChangeListener;
	BookviewRatingUpdateListener(BookviewRatingChangeListener ratingChangeListener) {
		this.ratingChangeListener = ratingChangeListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String credential = AelUtils.getAndroidId(ratingChangeListener.bookview);
		String userId = Integer.toString(AelUtils.getSavedInt(ratingChangeListener.bookview, "UserId", 0));
		// Stars are sent on the server's scale of 20 per star, so 4 stars go as "80"; a missing
		// saved user id is sent as "0".
		int newRating = ratingChangeListener.bookview.selectedRating * 20;
		new BookviewRatingTask(ratingChangeListener.bookview, userId, (String) ratingChangeListener.bookview.bookInfo.get("book_id"), String.valueOf(newRating), credential).execute(new Void[0]);
	}
}
