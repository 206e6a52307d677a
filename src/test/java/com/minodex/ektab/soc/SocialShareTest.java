package com.minodex.ektab.soc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.facebook.widget.WebDialog;
import com.minodex.ektab.R;
import com.minodex.ektab.activity.EpubReaderActivity;
import com.minodex.ektab.stubs.LocalServers;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a selection and the reading progress from the EPUB reader to Facebook and Twitter. */
public class SocialShareTest extends SocialBase {

	@Test
	public void shareSelectionToFacebook() throws Exception {
		EpubReaderActivity reader = openBook();
		shareSelection(reader, "The caravan set out", "bFacebook");
		answerFacebookLogin(reader, true);
		assertEquals("Login success", ShadowToast.getTextOfLatestToast());
		shareSelection(reader, "The caravan set out", "bFacebook");
		WebDialog feed = (WebDialog) ShadowDialog.getLatestDialog();
		assertTrue(feed.params.getString("description").startsWith("\"The caravan set out\" from "));
		feed.shareButton.performClick();
		assertEquals("Successfully Posted", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tweetSelectionOnceOnly() throws Exception {
		EpubReaderActivity reader = openBook();
		shareSelection(reader, "The caravan set out", "bTwitter");
		answerTwitterLogin("ektab_reader");
		waitUntil(() -> prefs("MyPref").getBoolean("isTwitterLogedIn", false));
		shareSelection(reader, "The caravan set out", "bTwitter");
		waitUntil(() -> "Tweet Sucessfully Posted".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(LocalServers.twitter.account("ektab_reader").tweets.get(0).startsWith("\"The caravan set out\" from "));
		shareSelection(reader, "The caravan set out", "bTwitter");
		waitUntil(() -> "Tweet a Different content,the content is already tweeted".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, LocalServers.twitter.account("ektab_reader").tweets.size());
	}

	@Test
	public void tweetProgressThenSwitchAccount() throws Exception {
		EpubReaderActivity reader = openBook();
		shareProgress(reader, 1);
		answerTwitterLogin("ektab_reader");
		waitUntil(() -> prefs("MyPref").getBoolean("isTwitterLogedIn", false));
		shareProgress(reader, 1);
		tap(Dialog.BUTTON_NEGATIVE); // keep the account
		Dialog post = ShadowDialog.getLatestDialog();
		String text = ((EditText) post.findViewById(R.id.revieew)).getText().toString();
		post.findViewById(R.id.button1).performClick();
		waitUntil(() -> "Tweet Sucessfully Posted".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, LocalServers.twitter.account("ektab_reader").tweets.get(0));
		shareProgress(reader, 1);
		tap(Dialog.BUTTON_POSITIVE); // another account
		answerTwitterLogin("second_reader");
		waitUntil(() -> prefs("MyPref").getString("oauth_token", "").startsWith("7002-"));
	}

	@Test
	public void shareProgressToFacebook() throws Exception {
		EpubReaderActivity reader = openBook();
		shareProgress(reader, 0);
		answerFacebookLogin(reader, true);
		shareProgress(reader, 0);
		WebDialog feed = (WebDialog) ShadowDialog.getLatestDialog();
		assertTrue(feed.params.getString("description").contains(" Percentage from "));
		feed.cancelButton.performClick();
		assertEquals("Publish cancelled", ShadowToast.getTextOfLatestToast());
	}
}
