package com.minodex.ektab.store;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RatingBar;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.MainActivity;
import com.minodex.ektab.util.AppConfig;

class BookviewRatingChangeListener implements RatingBar.OnRatingBarChangeListener {
	final Bookview bookview;
	BookviewRatingChangeListener(Bookview bookview) {
		this.bookview = bookview;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		bookview.selectedRating = (int) rating;
		if (fromUser == true) {
			if (bookview.prefs.getBoolean("login", false) == true) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(bookview);
				builder1.setTitle(R.string.rating);
				builder1.setMessage(bookview.getResources().getString(R.string.updaterating) + " " + bookview.selectedRating + "/5");
				builder1.setCancelable(false);
				builder1.setNeutralButton(R.string.update, new BookviewRatingUpdateListener(this));
				builder1.setNegativeButton(R.string.cancel, new BookviewRatingCancelListener(this));

				AlertDialog alert11 = builder1.create();
				alert11.setCanceledOnTouchOutside(false);
				alert11.show();
			} else {
				AppConfig.selectedBookId = "Bookview";
				Intent i = new Intent(bookview, MainActivity.class);
				i.putExtra("getTagFromOtherFragment", true);
				bookview.startActivity(i);
			}
		}
	}


}
