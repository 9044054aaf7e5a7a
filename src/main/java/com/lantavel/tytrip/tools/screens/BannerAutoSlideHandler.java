package com.lantavel.tytrip.tools.screens;

import android.os.Handler;
import android.os.Message;

/**
 * Every message advances one banner, whatever its what value.
 */
class BannerAutoSlideHandler extends Handler {
    final VisaHomeFragment fragment;

    BannerAutoSlideHandler(VisaHomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void dispatchMessage(Message msg) {
        fragment.bannerIndex++;
        // bannerIndex keeps growing; the modulo maps it into 0..bannerCount-1. With 3 banners the
        // pages go 1, 2, 0, 1, and so on.
        // A message left in the queue after stopBannerAutoSlide (count 0) is dropped.
        if (fragment.bannerCount > 0)
            fragment.bannerPager.setCurrentItem(fragment.bannerIndex % fragment.bannerCount, true);
    }
}
