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
    // A close during the delay has released the player and cleared the field.
    if (this.parent.player.mediaPlayer == null)
    {
      return;
    }
    this.parent.player.mediaPlayer.start();
    // Every resume starts the progress thread again, as the pause ended the previous one.
    new Thread(new VideoProgressRunnable(this.parent.player)).start();
  }
}
