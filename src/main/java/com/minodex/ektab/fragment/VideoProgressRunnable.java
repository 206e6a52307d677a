package com.minodex.ektab.fragment;

import android.os.SystemClock;
import android.view.View;

class VideoProgressRunnable implements Runnable
{
  final VideoPlayerDialogFragment player;

  VideoProgressRunnable(final VideoPlayerDialogFragment p)
  {
    this.player = p;
  }

  @Override
  public void run()
  {
    // Polls five times a second until the dialog is gone or playback stops (pause or end; the
    // next play starts a new thread). It copies the position to the seek bar only while the play
    // button is hidden.
    while (this.player.isAdded())
    {
      SystemClock.sleep(200);
      if (this.player.mediaPlayer != null)
      {
        if (!this.player.mediaPlayer.isPlaying())
        {
          return;
        }
        if (this.player.playButton.getVisibility() == View.INVISIBLE)
        {
          final int duration = this.player.mediaPlayer.getDuration();
          final int current = this.player.mediaPlayer.getCurrentPosition();
          // Example: 30000 ms into a 120000 ms video gives 25.
          final int progress = current * 100 / duration;
          this.player.seekBar.setProgress(progress);
        }
      }
      else
      {
        this.player.seekBar.setProgress(0);
      }
    }
  }
}
