/*
 * Removes the given child view from its container when the animation it is attached to ends.
 */
package com.lantavel.tytrip.tools.activity;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.tytrip.base.AnimatorListenerBase;

class RemoveViewOnAnimationEnd extends AnimatorListenerBase {

    final AccountingPersonalActivity activity;
    final ViewGroup container;
    final View childView;

    RemoveViewOnAnimationEnd(AccountingPersonalActivity owner, ViewGroup container, View childView) {
        this.activity = owner;
        this.container = container;
        this.childView = childView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android's Animator also calls onAnimationEnd after a cancel, so the view is removed if
        // the animation is cancelled too.
        container.removeView(childView);
    }
}
