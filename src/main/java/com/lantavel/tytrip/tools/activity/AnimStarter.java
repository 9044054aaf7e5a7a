/*
 * Runnable that, when run, animates the given view from the given start location to the location
 * the page reports for its category icon, passing the listener through. Any exception from that
 * call is logged rather than thrown. The icon location is read at run time, not at construction.
 */
package com.lantavel.tytrip.tools.activity;

import android.animation.Animator;
import android.widget.ImageView;

/**
 * Starts flyToTarget towards the category icon, handing on the listener that runs when
 * the animation ends.
 */
class AnimStarter implements Runnable {
    final AccountingAaActivity activity;
    final ImageView view;
    final int[] startLocation;
    final Animator.AnimatorListener listener;

    AnimStarter(AccountingAaActivity activity, ImageView view, int[] startLocation, Animator.AnimatorListener listener) {
        this.activity = activity;
        this.view = view;
        this.startLocation = startLocation;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            activity.flyToTarget(view, startLocation, activity.page.getCategoryIconLocation(), listener);
        } catch (Exception e) {
            activity.logger.error("startAnim", e);
        }
    }
}
