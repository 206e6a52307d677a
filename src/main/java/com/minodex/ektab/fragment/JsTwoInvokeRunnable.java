/*
 * Has the fragment's activity play its current clip; it keeps no state beyond the interface it
 * reaches the fragment through.
 */
package com.minodex.ektab.fragment;

class JsTwoInvokeRunnable implements Runnable
{
  final DoublePageFragment.JSInterfaceTwo jsInterface;

  JsTwoInvokeRunnable(final DoublePageFragment.JSInterfaceTwo j)
  {
    this.jsInterface = j;
  }

  @Override
  public void run()
  {
    this.jsInterface.fragment.activity.playCurrentClip();
  } // run
}
