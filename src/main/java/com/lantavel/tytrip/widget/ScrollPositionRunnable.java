package com.lantavel.tytrip.widget;

import android.view.View;

/**
 * Samples the web view's scroll position into lastScrollY every 200 ms while the given view is
 * attached, so onScrollChanged can tell the scroll direction against the last sample.
 */
class ScrollPositionRunnable implements Runnable {
    private static final long INTERVAL_MS = 200;

    final StrategyWebView webView;
    final View view;

    ScrollPositionRunnable(StrategyWebView webView, View view) {
        this.webView = webView;
        this.view = view;
    }

    @Override
    public void run() {
        if (view.getWindowToken() == null) {
            return;
        }
        webView.lastScrollY = webView.getScrollY();
        view.postDelayed(this, INTERVAL_MS);
    }
}
