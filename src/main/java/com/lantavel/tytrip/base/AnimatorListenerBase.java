package com.lantavel.tytrip.base;

import android.animation.Animator;

/**
 * Animator listener with empty bodies; subclasses override only the callbacks they need.
 */
public abstract class AnimatorListenerBase implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
