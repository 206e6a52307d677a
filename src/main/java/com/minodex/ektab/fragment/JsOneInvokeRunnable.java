/*
 * Has the fragment's activity play its current clip; this runnable holds only the interface it
 * reaches the fragment through.
 */
package com.minodex.ektab.fragment;

class JsOneInvokeRunnable implements Runnable
{
  final DoublePageFragment.JSInterfaceOne jsInterface;

  JsOneInvokeRunnable(final DoublePageFragment.JSInterfaceOne j)
  {
    this.jsInterface = j;
  }

  @Override
  public void run()
  {
    this.jsInterface.fragment.activity.playCurrentClip();
  }
}
