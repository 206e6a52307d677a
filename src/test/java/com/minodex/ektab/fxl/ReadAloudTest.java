/*
 * Drives the fixed-layout reader's read-aloud feature and stands in for each page's script by
 * calling its JavaScript bridge object directly. Reading goes by handshake: the reader sends
 * srcHighlight to a page, and the audio for that clip starts only after the test answers with
 * setHighLightDone on that page's bridge. Index 0 is the left page and index 1 is the right page,
 * for both bridge and lastJs. The read-aloud button's tag ("play", "pause", "continue"), the media
 * player and the latest wake lock show the state. Static fields of FixedLayoutActivity
 * (autoPlaying, startTimeMs, endTimeMs) are shared across the reader and are read or set directly.
 */
package com.minodex.ektab.fxl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Configuration;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;

import com.minodex.ektab.R;
import com.minodex.ektab.activity.FixedLayoutActivity;
import com.minodex.ektab.fragment.DoublePageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

/** Reading aloud with media-overlay highlights and page turns, taps, the page script's own reading, video. */
public class ReadAloudTest extends FxlTest {

	@Test
	public void readsEachClipHighlightedAndTurnsThePage() {
		// Starting read-aloud on the first spread highlights clip w1 on the right page, not the
		// left page.
		click("ivReadAload");
		assertEquals("pause", reader.getReadAloudView().getTag());
		assertEquals("javascript:(function(){srcHighlight('w1');})()", lastJs(1));
		// the page script answers every srcHighlight
		((DoublePageFragment.JSInterfaceTwo) bridge(1)).setHighLightDone();
		// isPlaying is checked only after the acknowledgement and a short idle, because audio
		// waits for the highlight answer.
		idleFor(100);
		assertTrue(reader.getMediaPlayer().isPlaying());
		idleFor(500);
		waitUntil(() -> lastJs(1).contains("srcHighlight('w2')"));
		((DoublePageFragment.JSInterfaceTwo) bridge(1)).setHighLightDone();
		// Once w2 has played, the right page has no clips left, so the pager turns to spread 1 and
		// reading starts again at w1 on its left page.
		idleFor(600);
		waitUntil(() -> pager().getCurrentItem() == 1 && "javascript:(function(){srcHighlight('w1');})()".equals(lastJs(0)));
		((DoublePageFragment.JSInterfaceOne) bridge(0)).setHighLightDone();
		idleFor(100);
		assertTrue(reader.getMediaPlayer().isPlaying());
		// A position below 100 ms after a 100 ms idle shows the new page's audio started from its
		// beginning and did not keep the old offset.
		assertEquals(0, reader.getMediaPlayer().getCurrentPosition() / 100);
	}

	@Test
	public void pauseAndContinue() {
		click("ivReadAload");
		((DoublePageFragment.JSInterfaceTwo) bridge(1)).setHighLightDone();
		idleFor(100);
		// Each further tap toggles the state: pause, then continue, then pause again.
		click("ivReadAload");
		assertFalse(reader.getMediaPlayer().isPlaying());
		assertEquals("continue", reader.getReadAloudView().getTag());
		click("ivReadAload");
		assertTrue(reader.getMediaPlayer().isPlaying());
		assertEquals("pause", reader.getReadAloudView().getTag());
	}

	@Test
	public void theContentsMenuOrLeavingPausesReadingAndLetsTheScreenSleep() {
		click("ivReadAload");
		((DoublePageFragment.JSInterfaceTwo) bridge(1)).setHighLightDone();
		idleFor(100);
		// Opening the contents menu pauses reading and releases the wake lock, and a tap on the
		// button takes the lock again.
		click("tvContents");
		assertEquals("continue", reader.getReadAloudView().getTag());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		click("ivReadAload");
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Pausing the activity through its lifecycle stops the player and releases the lock as
		// well.
		controller.pause();
		assertFalse(reader.getMediaPlayer().isPlaying());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// back while reading leaves the reader and lets the screen sleep too
		controller.resume();
		click("ivReadAload");
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The loop is capped at two presses and stops as soon as the activity is finishing.
		for (int i = 0; i < 2 && !reader.isFinishing(); i++) {
			reader.onBackPressed(); // the first back hides the menu if it is shown
		}
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void readingTheLastSpreadEndsAutoPlay() {
		pager().setCurrentItem(2);
		idle();
		// autoPlaying is set by hand so the test can see whether completing both pages clears it
		// and puts the button back to play.
		FixedLayoutActivity.autoPlaying = true;
		// the page script has read both pages of the spread
		((DoublePageFragment.JSInterfaceOne) bridge(0)).chapterCompleted();
		idle();
		((DoublePageFragment.JSInterfaceTwo) bridge(1)).chapterCompleted();
		idle();
		assertFalse(FixedLayoutActivity.autoPlaying);
		assertEquals("play", reader.getReadAloudView().getTag());
	}

	@Test
	public void aClipWhoseAudioCannotBeReadPlaysNothing() {
		// A provider that returns null for every data source leaves the shadow player unable to
		// read the clip, so the reader ends with no media player at all.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
		click("ivReadAload");
		((DoublePageFragment.JSInterfaceTwo) bridge(1)).setHighLightDone();
		idleFor(100);
		assertNull(reader.getMediaPlayer());
	}

	@Test
	public void readingStartsOnTheSpreadTheReaderReopensAt() {
		((AdapterView<?>) view(reader, "gvFixedlayoutThumbnailGrid")).performItemClick(null, 1, 0);
		idle();
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
		controller = Robolectric.buildActivity(FixedLayoutActivity.class, shadowOf(reader).getNextStartedActivity()).setup();
		reader = controller.get();
		settle();
		// The reopened reader keeps spread 1, and reading starts on its left page rather than on
		// spread 0.
		assertEquals(1, pager().getCurrentItem());
		click("ivReadAload");
		assertEquals("javascript:(function(){srcHighlight('w1');})()", lastJs(0));
	}

	@Test
	public void tappingASentenceMovesTheReadingThere() {
		click("ivReadAload");
		DoublePageFragment.JSInterfaceTwo right = (DoublePageFragment.JSInterfaceTwo) bridge(1);
		right.setHighLightDone();
		idleFor(100);
		// touchPlay acts as a tap on sentence w2. The reader highlights w2 again and, after the
		// answer, seeks into w2's clip, which runs from 500 ms to 1000 ms, so the position is at
		// least 500 ms.
		right.touchPlay("w2");
		idle();
		assertEquals("javascript:(function(){srcHighlight('w2');})()", lastJs(1));
		right.setHighLightDone();
		idleFor(100);
		assertTrue(reader.getMediaPlayer().getCurrentPosition() >= 500);
		assertEquals(1000, FixedLayoutActivity.endTimeMs);
	}

	@Test
	public void pageScriptReadsLeftThenRightPage() {
		// In this test the page script reads the page itself. onready returns the page's SMIL
		// name, and setPlayVisible plus changePlayState(1) show the button in its pause state.
		pager().setCurrentItem(1);
		idle();
		DoublePageFragment.JSInterfaceOne left = (DoublePageFragment.JSInterfaceOne) bridge(0);
		assertEquals("page2.smil", left.onready());
		left.setPlayVisible(true);
		left.changePlayState(1);
		idle();
		assertEquals(View.VISIBLE, reader.getReadAloudView().getVisibility());
		assertEquals("pause", reader.getReadAloudView().getTag());
		// Start and end come in as strings in seconds, so "0.5" becomes startTimeMs 500. A clip on
		// the left page also clears every highlight on the right page.
		left.mediaPath("audio.wav", "0.5", "1", "w2");
		assertEquals(500, FixedLayoutActivity.startTimeMs);
		assertEquals("javascript:(function(){removeAllHighlight();})()", lastJs(1));
		left.chapterCompleted();
		idle();
		// When the left page's script finishes, the reader tells the right page to play its own
		// audio.
		assertEquals("javascript:(function(){PlayAudio();})()", lastJs(1));
		((DoublePageFragment.JSInterfaceTwo) bridge(1)).chapterCompleted();
		idle();
		// After the right page finishes, playSide goes back to 0 and the pager stays on spread 1.
		assertEquals(0, spread(1).playSide);
		assertEquals(1, pager().getCurrentItem());
	}

	@Test
	public void videoPlaysInADialogAndOnlyFromTheBook() {
		DoublePageFragment.JSInterfaceTwo right = (DoublePageFragment.JSInterfaceTwo) bridge(1);
		// A path with parent steps that leads outside the book opens no player, while a path
		// inside the book opens the dialog.
		right.startAELVideoPlayer("../../../etc/clip.mp4");
		idle();
		assertNull(video());
		right.startAELVideoPlayer("video/clip.mp4");
		idle();
		DialogFragment player = video();
		Dialog dialog = player.getDialog();
		assertTrue(dialog.isShowing());
		SurfaceView surface = (SurfaceView) dialog.findViewById(R.id.svVideoSpace);
		((SurfaceHolder.Callback) player).surfaceCreated(surface.getHolder());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ivVideoPause).getVisibility());
		// Pause swaps the visible control to play, and closing removes the dialog fragment.
		dialog.findViewById(R.id.ivVideoPause).performClick();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ivVideoPlay).getVisibility());
		dialog.findViewById(R.id.ivCloseVideo).performClick();
		idle();
		assertNull(video());
	}

	private DialogFragment video() {
		// Returns the first DialogFragment held by the support fragment manager, or null when
		// there is none; the video test assumes that fragment is the player.
		for (Fragment f : reader.getSupportFragmentManager().getFragments()) {
			if (f instanceof DialogFragment) {
				return (DialogFragment) f;
			}
		}
		return null;
	}
}
