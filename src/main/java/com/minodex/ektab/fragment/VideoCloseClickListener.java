package com.minodex.ektab.fragment;

import android.media.MediaPlayer;
import android.view.View;

class VideoCloseClickListener implements View.OnClickListener
{
  final VideoPlayerDialogFragment player;

  VideoCloseClickListener(final VideoPlayerDialogFragment p)
  {
    this.player = p;
  }

  @Override
  public void onClick(final View view)
  {
    // Playback is stopped before dismissing, so it does not continue after the dialog closes.
    this.player.mediaPlayer.stop();
    // cleared before the release, so the progress thread stops reading it
    final MediaPlayer stopped = this.player.mediaPlayer;
    this.player.mediaPlayer = null;
    stopped.release();
    this.player.dismiss();
  }
}
