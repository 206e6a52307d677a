/*
 * Polls the shared media player from a timer. Once playback passes the current clip's end time, it
 * stops and clears the activity's play timer, moves clipIndex on and calls playNextClip. Any
 * exception also stops the polling.
 */
package com.minodex.ektab.activity;

import java.util.TimerTask;

class FixedLayoutPlaybackTimerTask extends TimerTask {
	
	FixedLayoutActivity activity;
	 
	FixedLayoutPlaybackTimerTask(FixedLayoutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// Once playback reaches endTimeMs, the timer is torn down before moving on, so one
			// clip cannot trigger twice.
			if (FixedLayoutActivity.mediaPlayer.isPlaying() && FixedLayoutActivity.mediaPlayer.getCurrentPosition() >= FixedLayoutActivity.endTimeMs) {
				if (activity.playTimer != null) {
					activity.playTimer.cancel();
					activity.playTimer.purge();
					activity.playTimer = null;
				}
				// clipIndex is advanced before playNextClip runs.
				activity.clipIndex++;
				activity.playNextClip();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception, polling stops.
			if (activity.playTimer != null) {
				activity.playTimer.cancel();
				activity.playTimer = null;
			}
		}
	}
}
