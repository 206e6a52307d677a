/*
 * Advances the two-side read-aloud when a chapter completes, reading and writing the fragment's
 * playSide: with side 0 it moves to side 1 and plays again, and with side 1 it returns to 0 and
 * refreshes the activity UI. Any other value does nothing.
 */
package com.minodex.ektab.fragment;

import android.util.Log;

class JsTwoChapterCompletedRunnable implements Runnable
{
  final DoublePageFragment.JSInterfaceTwo jsInterface;

  JsTwoChapterCompletedRunnable(final DoublePageFragment.JSInterfaceTwo j)
  {
    this.jsInterface = j;
  }

  @Override
  public void run()
  {
    Log.i("chapterCompleted JSInterfaceTwo", "chapterCompleted"
        + this.jsInterface.fragment.playSide);
    // first side finished: go on with the second; second finished: reset
    if (this.jsInterface.fragment.playSide == 0)
    {
      // Set before the log line so that it reports the new side.
      this.jsInterface.fragment.playSide = 1;
      Log.i("chapterCompleted JSInterfaceTwo", "nowPlaying"
          + this.jsInterface.fragment.playSide);
      this.jsInterface.fragment.playReadAloud();
    }
    else if (this.jsInterface.fragment.playSide == 1)
    {
      this.jsInterface.fragment.playSide = 0;
      Log.i("chapterCompleted JSInterfaceTwo", "nowPlaying"
          + this.jsInterface.fragment.playSide);
      this.jsInterface.fragment.activity.updateUi();
    }
  } // run
}
