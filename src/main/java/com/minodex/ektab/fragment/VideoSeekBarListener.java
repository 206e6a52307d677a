/*
 * Turns user drags on the 0-100 seek bar into seeks, but only while a player exists and the play
 * button is hidden.
 */
package com.minodex.ektab.fragment;

import android.view.View;
import android.widget.SeekBar;

class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
  final VideoPlayerDialogFragment player;

  VideoSeekBarListener(final VideoPlayerDialogFragment p)
  {
    this.player = p;
  }

  @Override
  public void onProgressChanged(final SeekBar seekBar, final int progress,
      final boolean fromUser)
  {
    // Updates from the polling thread arrive with fromUser false, so they never seek.
    if (fromUser)
    {
      if (this.player.mediaPlayer != null)
      {
        if (this.player.playButton.getVisibility() == View.INVISIBLE)
        {
          // Multiplying before dividing keeps the precision, so a 90000 ms video at 25 seeks to
          // 22500 ms.
          final int position = this.player.mediaPlayer.getDuration()
              * progress / 100;
          this.player.mediaPlayer.seekTo(position);
        }
      }
    }
  }

  @Override
  public void onStartTrackingTouch(final SeekBar seekBar)
  {
  }

  @Override
  public void onStopTrackingTouch(final SeekBar seekBar)
  {
  }
}
