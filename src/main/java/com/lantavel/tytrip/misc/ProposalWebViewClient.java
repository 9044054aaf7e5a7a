/*
 * Keeps link navigation inside the proposal WebView by logging each URL and loading it there.
 */
package com.lantavel.tytrip.misc;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ProposalWebViewClient extends WebViewClient {

    final ProposalActivity2 activity;

    ProposalWebViewClient(ProposalActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.logger.verbose(url);

        activity.webView.loadUrl(url);

        // Returning true tells the WebView that the URL was handled, so it does not load it a
        // second time.
        return true;
    }
}
