/*
 * Hides viewFade once its animation ends; the start and repeat callbacks do nothing.
 */
package com.minodex.ektab.activity;

import android.view.View;
import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener {
    final EpubReaderActivity activity;

    FadeOutListener(EpubReaderActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the view also stops taking layout space.
        activity.viewFade.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
