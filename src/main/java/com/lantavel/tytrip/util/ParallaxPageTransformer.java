/*
 * Moves one child view of each ViewPager page sideways against the page's scroll, so it lags
 * behind the page and gives a parallax effect.
 */
package com.lantavel.tytrip.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * pager滑动时视差效果的设置
 */
public class ParallaxPageTransformer implements ViewPager.PageTransformer {

    private int offset = 0;
    private float scale = 0.8f;
    private int targetId = 0;

    public ParallaxPageTransformer(int targetResourceId) {
        this.targetId = targetResourceId;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void transformPage(View view, float position) {
        View parallaxView = view.findViewById(targetId);
        // The check is strictly greater, so it also skips API 11 itself.
        if (parallaxView != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Pages at position -1 or 1 and beyond are left with their last translation.
            if (position > -1 && position < 1) {
                float width = parallaxView.getWidth();
                // Example: width 400, position 0.5 and scale 0.8 give translationX -160.
                parallaxView.setTranslationX(-(width * position * scale));
            }
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
