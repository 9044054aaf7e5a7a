/*
 * Feeds the visa helper WebView's loading progress into the fragment's progress bar, showing the
 * current value below 100 and hiding the bar when loading reaches 100.
 */
package com.lantavel.tytrip.tools.screens;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Name：签证助手
 */
class VisaHelperChromeClient extends WebChromeClient {
    final VisaHelperFragment fragment;

    VisaHelperChromeClient(VisaHelperFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (100 == progress) {
            fragment.progressBar.setVisibility(View.GONE);
        } else {
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.progressBar.setProgress(progress);
        }
    }
}
