/*
 * Listens to the bounce-back animation that BounceTouchListener starts on release, and each time
 * that animation starts it registers a new BounceUpdateListener on the ValueAnimator it receives.
 */
package com.lantavel.tytrip.widget.bounce;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

class BounceAnimatorListener extends AnimatorListenerAdapter {

    final BounceTouchListener touchListener;

    BounceAnimatorListener(BounceTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ((ValueAnimator) animation).addUpdateListener(new BounceUpdateListener(this));
        super.onAnimationStart(animation);
    }
}
