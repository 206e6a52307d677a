/*
 * Handles No on the Twitter logout prompt. It cancels the dialog and stores a new TwitterPost on
 * the activity, built from reading progress: the page as a percentage of the page count, in text.
 */
package com.minodex.ektab.activity;

import android.content.DialogInterface;

import com.minodex.ektab.util.AppConfig;

import net.londatiga.android.TwitterPost;

class TwitterCancelClickListener implements DialogInterface.OnClickListener {
	final DrawerChildClickListener owner;

	TwitterCancelClickListener(DrawerChildClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
		owner.activity.twitterPost = new TwitterPost(owner.activity, AppConfig.pdfPageNumber / (float) owner.activity.pages.size() * 100 + "");
	}
}
