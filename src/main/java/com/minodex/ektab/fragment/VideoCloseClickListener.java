package com.minodex.ektab.fragment;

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
    this.player.dismiss();
  }
}
