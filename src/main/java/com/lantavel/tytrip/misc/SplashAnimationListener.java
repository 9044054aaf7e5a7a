/*
 * Picks where to go when the launch animation ends. The "is_first" preference, which defaults to
 * true, sends a first launch to the guide screen and sets the flag to false, while later launches
 * open the home screen. Both branches finish the host activity, so pressing back does not return
 * to the launch page.
 */
package com.lantavel.tytrip.misc;

import android.view.animation.Animation;

import com.lantavel.tytrip.activity.GuideActivity;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.util.PreferenceUtil;

class SplashAnimationListener implements Animation.AnimationListener {

    final LaunchPage activity;

    SplashAnimationListener(LaunchPage activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        boolean isFirst = PreferenceUtil.getBoolean(activity.activityContext, "is_first", true);

        if (isFirst) {
            // Cleared before leaving, so the next launch takes the HomeActivity branch.
            PreferenceUtil.putBoolean(activity.activityContext, "is_first", false);
            GuideActivity.start(activity.host);
            activity.host.finish();
        } else {
            HomeActivity.start(activity.activityContext,null);
            activity.host.finish();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
