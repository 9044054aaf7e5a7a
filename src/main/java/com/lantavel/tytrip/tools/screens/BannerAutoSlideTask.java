/*
 * TimerTask run on the Timer's background thread at each period; it only posts message 1 to the
 * fragment's bannerHandler.
 */
package com.lantavel.tytrip.tools.screens;

import java.util.TimerTask;

class BannerAutoSlideTask extends TimerTask {
    final VisaHomeFragment fragment;

    BannerAutoSlideTask(VisaHomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Views must not be touched from this thread, so the page change is handed to the handler.
        fragment.bannerHandler.sendEmptyMessage(1);
    }
}
