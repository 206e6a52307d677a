/*
 * Switches the activity's read-aloud button between its play and stop look, setting the tag and
 * the image together so that code reading the tag sees the same state as the icon.
 */
package com.minodex.ektab.fragment;

import com.minodex.ektab.R;

class JsOnePlayIconRunnable implements Runnable
{
  final DoublePageFragment.JSInterfaceOne jsInterface;

  /**
   * Only 0 and 1 have an effect; any other value leaves the button unchanged.
   */
  private final int playState;

  JsOnePlayIconRunnable(final DoublePageFragment.JSInterfaceOne j,
      final int state)
  {
    this.jsInterface = j;
    this.playState = state;
  }

  @Override
  public void run()
  {
    // 0: show the play icon, 1: show the stop icon
    switch (this.playState)
    {
      case 0:
        this.jsInterface.fragment.activity.getReadAloudView().setTag("play");
        this.jsInterface.fragment.activity.getReadAloudView().setImageResource(
            R.drawable.play_icon_fixedlayout);
        break;
      case 1:
        this.jsInterface.fragment.activity.getReadAloudView().setTag("pause");
        this.jsInterface.fragment.activity.getReadAloudView().setImageResource(
            R.drawable.stop_icon_fixedlayout);
        break;
    }
  }
}
