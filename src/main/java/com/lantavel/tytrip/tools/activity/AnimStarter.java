package com.lantavel.tytrip.tools.activity;

import android.animation.Animator;
import android.widget.ImageView;

import com.lantavel.tytrip.tools.screens.AccountingAaFragment;

/**
 * Starts flyToTarget inside the page's animation container, handing on the listener that runs when
 * the animation ends.
 */
class AnimStarter implements Runnable {
    final AccountingAaActivity activity;
    final ImageView view;
    final int[] targetCoord;
    final Animator.AnimatorListener listener;

    AnimStarter(AccountingAaActivity activity, ImageView view, int[] targetCoord, Animator.AnimatorListener listener) {
        this.activity = activity;
        this.view = view;
        this.targetCoord = targetCoord;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Any exception is logged and not rethrown, so it cannot escape this runnable.
        try {
            activity.flyToTarget(view, targetCoord, ((AccountingAaFragment) activity.page).getAnimContainer(), listener);
        } catch (Exception e) {
            activity.logger.error("startAnim", e);
        }
    }
}
