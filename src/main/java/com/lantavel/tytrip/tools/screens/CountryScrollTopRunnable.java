/*
 * Posted after the country list is shown; scrolls the horizontal country strip back to its left
 * edge.
 */
package com.lantavel.tytrip.tools.screens;

class CountryScrollTopRunnable implements Runnable {
    final VisaHomeFragment fragment;

    CountryScrollTopRunnable(VisaHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.countryScroll.scrollTo(0, 0);
    }
}
