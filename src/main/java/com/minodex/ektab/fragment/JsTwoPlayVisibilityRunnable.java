/*
 * Shows or hides the activity's read-aloud button for the second JavaScript interface; unlike the
 * first interface's counterpart, it leaves playSide unchanged.
 */
package com.minodex.ektab.fragment;

import android.util.Log;
import android.view.View;

import com.minodex.ektab.activity.FixedLayoutActivity;

class JsTwoPlayVisibilityRunnable implements Runnable
{
  final DoublePageFragment.JSInterfaceTwo jsInterface;

  private final boolean mVisible;

  JsTwoPlayVisibilityRunnable(final DoublePageFragment.JSInterfaceTwo j,
      final boolean isVisible)
  {
    this.jsInterface = j;
    this.mVisible = isVisible;
  }

  @Override
  public void run()
  {
    // autoPlaying and the overlay state are read only for this log output; neither affects the
    // visibility chosen below.
    Log.i("play on visible 2",
        FixedLayoutActivity.autoPlaying + "657"
            + !this.jsInterface.isOverlayPlaying());
    if (this.mVisible)
    {
      this.jsInterface.fragment.activity.getReadAloudView().setVisibility(
          View.VISIBLE);
    }
    else
    {
      this.jsInterface.fragment.activity.getReadAloudView().setVisibility(
          View.INVISIBLE);
    }
  } // run
}
