/*
 * Advances the two-side read-aloud when a chapter's audio completes, through the fragment's
 * playSide: after side 0 it moves to side 1 and plays again, and after side 1 it returns to 0 and
 * refreshes the activity UI. Other values change nothing.
 */
package com.minodex.ektab.fragment;

import android.util.Log;

class JsOneChapterCompletedRunnable implements Runnable
{
  final DoublePageFragment.JSInterfaceOne jsInterface;

  JsOneChapterCompletedRunnable(final DoublePageFragment.JSInterfaceOne j)
  {
    this.jsInterface = j;
  }

  @Override
  public void run()
  {
    Log.i("chapterCompleted JSInterfaceOne", "chapterCompleted");
    final int playSide = this.jsInterface.fragment.playSide;
    // first side finished: go on with the second; second finished: reset
    if (playSide == 0)
    {
      this.jsInterface.fragment.playSide = 1;
      this.jsInterface.fragment.playReadAloud();
    }
    else if (playSide == 1)
    {
      this.jsInterface.fragment.playSide = 0;
      this.jsInterface.fragment.activity.updateUi();
    }
  } // run
}
