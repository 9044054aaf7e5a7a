package com.lantavel.tytrip.tools.screens;

/**
 * Brings the outer ScrollView back to the top once layout has settled.
 */
class VisaHomeScrollTopRunnable implements Runnable {
    final VisaHomeFragment fragment;

    VisaHomeScrollTopRunnable(VisaHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.scrollView.scrollTo(0, 0);
    }
}
