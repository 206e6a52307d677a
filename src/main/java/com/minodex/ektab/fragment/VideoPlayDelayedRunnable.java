package com.minodex.ektab.fragment;

class VideoPlayDelayedRunnable implements Runnable
{
  final VideoPlayClickListener parent;

  VideoPlayDelayedRunnable(final VideoPlayClickListener listener)
  {
    this.parent = listener;
  }

  @Override
  public void run()
  {
    this.parent.player.mediaPlayer.start();
    // Every resume starts another progress thread after restarting playback.
    new Thread(new VideoProgressRunnable(this.parent.player)).start();
  }
}
