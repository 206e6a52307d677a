/*
 * Hides the fragment's menu layout once an animation finishes, so a slide-out ends with the bar
 * gone; the start and repeat callbacks do nothing.
 */
package com.minodex.ektab.fragment;

import android.view.View;
import android.view.animation.Animation;

// Makes menu bar invisible after animation ends.
class HideAnimationListener implements Animation.AnimationListener
{
  final DoublePageFragment fragment;

  HideAnimationListener(final DoublePageFragment f)
  {
    this.fragment = f;
  }

  @Override
  public void onAnimationEnd(final Animation animation)
  {
    // INVISIBLE keeps the layout's space, unlike GONE.
    this.fragment.menuLayout.setVisibility(View.INVISIBLE);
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
