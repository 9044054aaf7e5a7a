package com.lantavel.tytrip.tools.screens;

/**
 * Returns the outer ScrollView to the top after the FAQ list is laid out.
 */
class VisaHomeRefreshScrollRunnable implements Runnable {
    final VisaHomeFragment fragment;

    VisaHomeRefreshScrollRunnable(VisaHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.scrollView.scrollTo(0, 0);
    }
}
