/*
 * Shares a text selection and the reading progress from the EPUB reader, and the progress from the
 * sideload PDF reader, to Facebook and Twitter. The first share asks the user to sign in, and the
 * same share repeated afterwards posts. Facebook posts go through a WebDialog; tweets go to the
 * local Twitter stub, whose per-account lists record what was posted. The tests also check that a
 * repeated tweet is refused, that an over-long text stays editable, and that the user can switch
 * accounts.
 */
package com.minodex.ektab.soc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.facebook.widget.WebDialog;
import com.minodex.ektab.R;
import com.minodex.ektab.activity.EpubReaderActivity;
import com.minodex.ektab.stubs.LocalServers;
import com.minodex.ektab.stubs.TestBooks;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a selection and the reading progress from the EPUB and PDF readers to Facebook and Twitter. */
public class SocialShareTest extends SocialBase {

	@Test
	public void shareSelectionToFacebook() throws Exception {
		EpubReaderActivity reader = open(TestBooks.epub(), "Books/caravan.epub");
		shareSelection(reader, "The caravan set out", "bFacebook");
		// The first share only signs in; the second one below shows the feed dialog.
		answerFacebookLogin(reader, true);
		assertEquals("Login success", ShadowToast.getTextOfLatestToast());
		shareSelection(reader, "The caravan set out", "bFacebook");
		WebDialog feed = (WebDialog) ShadowDialog.getLatestDialog();
		// The description quotes the selection in double quotes, followed by " from ".
		assertTrue(feed.params.getString("description").startsWith("\"The caravan set out\" from "));
		feed.shareButton.performClick();
		assertEquals("Successfully Posted", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tweetSelectionOnceOnly() throws Exception {
		EpubReaderActivity reader = open(TestBooks.epub(), "Books/caravan.epub");
		shareSelection(reader, "The caravan set out", "bTwitter");
		answerTwitterLogin("ektab_reader");
		waitUntil(() -> prefs("MyPref").getBoolean("isTwitterLogedIn", false));
		shareSelection(reader, "The caravan set out", "bTwitter");
		// The toast text is matched as the app spells it.
		waitUntil(() -> "Tweet Sucessfully Posted".equals(ShadowToast.getTextOfLatestToast()));
		List<String> tweets = LocalServers.twitter.account("ektab_reader").tweets;
		int count = tweets.size();
		assertTrue(tweets.get(count - 1).startsWith("\"The caravan set out\" from "));
		shareSelection(reader, "The caravan set out", "bTwitter");
		// The same text tweeted again is refused and nothing new reaches the stub.
		waitUntil(() -> "Tweet a Different content,the content is already tweeted".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(count, tweets.size());
	}

	@Test
	public void tweetProgressThenSwitchAccount() throws Exception {
		EpubReaderActivity reader = open(TestBooks.epub(), "Books/caravan.epub");
		shareProgress(reader, 1);
		answerTwitterLogin("ektab_reader");
		waitUntil(() -> prefs("MyPref").getBoolean("isTwitterLogedIn", false));
		shareProgress(reader, 1);
		tap(Dialog.BUTTON_NEGATIVE); // keep the account
		Dialog post = ShadowDialog.getLatestDialog();
		EditText edit = post.findViewById(R.id.revieew);
		String text = edit.getText().toString();
		// new String(new char[140]) is 140 NUL characters, turned into 140 "!" so the text goes
		// past the limit.
		edit.setText(text + new String(new char[140]).replace('\0', '!'));
		post.findViewById(R.id.button1).performClick();
		assertEquals("Tweet Exceeds Character Limit!", ShadowToast.getTextOfLatestToast());
		// Too long a tweet keeps the dialog open with its text.
		assertTrue(post.isShowing()); // the text stays to be shortened
		edit.setText(text);
		post.findViewById(R.id.button1).performClick();
		waitUntil(() -> "Tweet Sucessfully Posted".equals(ShadowToast.getTextOfLatestToast()));
		List<String> tweets = LocalServers.twitter.account("ektab_reader").tweets;
		// The tweet is exactly the prepared progress text.
		assertEquals(text, tweets.get(tweets.size() - 1));
		shareProgress(reader, 1);
		// The positive button signs in again as another account, whose token the stub gives a
		// different prefix.
		tap(Dialog.BUTTON_POSITIVE); // another account
		answerTwitterLogin("second_reader");
		waitUntil(() -> prefs("MyPref").getString("oauth_token", "").startsWith("7002-"));
	}

	@Test
	public void shareProgressToFacebook() throws Exception {
		EpubReaderActivity reader = open(TestBooks.epub(), "Books/caravan.epub");
		shareProgress(reader, 0);
		answerFacebookLogin(reader, true);
		shareProgress(reader, 0);
		WebDialog feed = (WebDialog) ShadowDialog.getLatestDialog();
		// The progress post's description contains " Percentage from ".
		assertTrue(feed.params.getString("description").contains(" Percentage from "));
		// Cancelling the feed dialog posts nothing and shows a cancel toast.
		feed.cancelButton.performClick();
		idle();
		assertEquals("Publish cancelled", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharePdfProgressToFacebook() throws Exception {
		Activity reader = open(TestBooks.pdf("Shared"), "Download/shared.pdf");
		// Group 2, child 0 of the PDF reader's menu is the Facebook share.
		menuChild(reader, "elvMPDFMenu", 2, 0);
		answerFacebookLogin(reader, true);
		assertEquals("Login success", ShadowToast.getTextOfLatestToast());
		menuChild(reader, "elvMPDFMenu", 2, 0);
		Dialog post = ShadowDialog.getLatestDialog();
		// On this path the PDF reader first shows an editable text dialog; sending it opens the
		// Facebook feed dialog.
		assertTrue(((EditText) post.findViewById(R.id.revieew)).getText().toString().endsWith(" with Bookshelf for Android http://www.bookshelf.example/"));
		post.findViewById(R.id.button1).performClick();
		((WebDialog) ShadowDialog.getLatestDialog()).shareButton.performClick();
		assertEquals("Successfully Posted", ShadowToast.getTextOfLatestToast());
	}
}
