/*
 * Brings the pause button back at once and resumes playback one second later through a posted
 * runnable.
 */
package com.minodex.ektab.fragment;

import android.os.Handler;
import android.view.View;

class VideoPlayClickListener implements View.OnClickListener
{
  final VideoPlayerDialogFragment player;

  VideoPlayClickListener(final VideoPlayerDialogFragment p)
  {
    this.player = p;
  }

  @Override
  public void onClick(final View view)
  {
    this.player.playButton.setVisibility(View.INVISIBLE);
    this.player.pauseButton.setVisibility(View.VISIBLE);
    // A new Handler is bound to the calling thread's looper, which is the UI thread for a click.
    final Handler handler = new Handler();
    handler.postDelayed(new VideoPlayDelayedRunnable(this), 1000L);
  }
}
