/*
 * Sets the fragment's menu layout to VISIBLE at the end of an animation and so pairs with the hide
 * listener; nothing happens when the animation starts or repeats.
 */
package com.minodex.ektab.fragment;

import android.view.View;
import android.view.animation.Animation;

// Makes menu bar visible after animation ends.
class ShowAnimationListener implements Animation.AnimationListener
{
  final DoublePageFragment fragment;

  ShowAnimationListener(final DoublePageFragment f)
  {
    this.fragment = f;
  }

  @Override
  public void onAnimationEnd(final Animation animation)
  {
    this.fragment.menuLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationRepeat(final Animation animation)
  {
  }

  @Override
  public void onAnimationStart(final Animation animation)
  {
  }

}
