/*
 * Maps the feed dialog's result to a short toast: a result with a post id is a success, and both a
 * missing id and a cancel exception count as cancelled.
 */
package com.minodex.ektab.facebook;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

class PostCompleteListener implements WebDialog.OnCompleteListener {
	final FacebookPostDialog owner;

	PostCompleteListener(FacebookPostDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete(Bundle values, FacebookException error) {
		try {
			if (error == null) {
				final String postId = values.getString("post_id");
				// With no error, a missing post_id means the dialog was closed without posting.
				if (postId != null) {
					Toast.makeText(owner.context, "Successfully Posted",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(owner.context, "Publish cancelled",
							Toast.LENGTH_SHORT).show();
				}
			} else if (error instanceof FacebookOperationCanceledException) {
				Toast.makeText(owner.context, "Publish cancelled",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(owner.context, "Error posting story",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
