/*
 * Animator listener that removes the given child view from the given parent view group as soon as
 * the animation ends.
 */
package com.lantavel.tytrip.tools.activity;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.tytrip.base.AnimatorListenerBase;

class RemoveViewOnAnimEnd extends AnimatorListenerBase {
    final AccountingAaActivity activity;
    final ViewGroup parent;
    final View view;

    RemoveViewOnAnimEnd(AccountingAaActivity activity, ViewGroup parent, View view) {
        this.activity = activity;
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        parent.removeView(view);
    }
}
