/*
 * Shows or hides the activity's read-aloud button, then resets the fragment's playSide to 0, so
 * the next completed chapter starts the two-side sequence from the first side.
 */
package com.minodex.ektab.fragment;

import android.util.Log;
import android.view.View;

class JsOnePlayVisibilityRunnable implements Runnable
{
  final DoublePageFragment.JSInterfaceOne jsInterface;

  private final boolean mVisible;

  JsOnePlayVisibilityRunnable(final DoublePageFragment.JSInterfaceOne j,
      final boolean isVisible)
  {
    this.jsInterface = j;
    this.mVisible = isVisible;
  }

  @Override
  public void run()
  {
    Log.i("play on visible 1", "" + this.mVisible);
    if (this.mVisible)
    {
      this.jsInterface.fragment.activity.getReadAloudView().setVisibility(
          View.VISIBLE);
    }
    else
    {
      // INVISIBLE rather than GONE keeps the button's layout space.
      this.jsInterface.fragment.activity.getReadAloudView().setVisibility(
          View.INVISIBLE);
    }

    this.jsInterface.fragment.playSide = 0;
  } // run
}
