/*
 * Pauses the dialog's player and brings the play button back.
 */
package com.minodex.ektab.fragment;

import android.view.View;

class VideoPauseClickListener implements View.OnClickListener
{
  final VideoPlayerDialogFragment player;

  VideoPauseClickListener(final VideoPlayerDialogFragment p)
  {
    this.player = p;
  }

  @Override
  public void onClick(final View view)
  {
    this.player.mediaPlayer.pause();
    // With play visible again, the seek bar listener ignores drags until playback resumes.
    this.player.playButton.setVisibility(View.VISIBLE);
    this.player.pauseButton.setVisibility(View.INVISIBLE);
  }
}
