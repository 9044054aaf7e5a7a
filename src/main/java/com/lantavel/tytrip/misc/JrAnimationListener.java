package com.lantavel.tytrip.misc;

import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Ends the guide's skip-image pop: when the enlarging animation finishes, the image shrinks back with
 * the second animation.
 */
class JrAnimationListener implements Animation.AnimationListener {

    final GuidePage page;
    final ImageView jrView;
    final Animation shrink;

    JrAnimationListener(GuidePage page, ImageView jrView, Animation shrink) {
        this.page = page;
        this.jrView = jrView;
        this.shrink = shrink;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        jrView.startAnimation(shrink);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
