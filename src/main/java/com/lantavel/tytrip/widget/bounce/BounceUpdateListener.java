/*
 * Created by BounceAnimatorListener each time a bounce-back animation starts, and registered as
 * that animator's update listener; it keeps a reference back to the listener that made it.
 */
package com.lantavel.tytrip.widget.bounce;

import android.animation.ValueAnimator;

class BounceUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BounceAnimatorListener animatorListener;

    BounceUpdateListener(BounceAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    }
}
