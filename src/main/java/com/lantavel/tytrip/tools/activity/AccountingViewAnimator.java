package com.lantavel.tytrip.tools.activity;

import android.animation.Animator;
import android.widget.ImageView;

/**
 * Runs the fly-to-target animation toward the page's category icon. Any exception it throws is
 * swallowed here and never reaches the posting thread.
 */
class AccountingViewAnimator implements Runnable {

    final AccountingPersonalActivity activity;
    final ImageView imageView;
    final int[] locations;
    final Animator.AnimatorListener listener;

    AccountingViewAnimator(AccountingPersonalActivity owner, ImageView imageView, int[] locations, Animator.AnimatorListener listener) {
        this.activity = owner;
        this.imageView = imageView;
        this.locations = locations;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            activity.flyToTarget(imageView, locations, activity.page.getCategoryIconLocation(), listener);
        } catch (Exception e) {}
    }
}
