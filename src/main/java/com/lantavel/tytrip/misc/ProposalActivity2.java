/*
 * Web content body. initViews enables JavaScript on its WebView and installs
 * ProposalWebViewClient. loadContent either navigates to a URL or renders an HTML string.
 */
package com.lantavel.tytrip.misc;

import android.webkit.WebView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.util.AppLogger;

public class ProposalActivity2 extends BaseBodyView {

    WebView webView;

    /**
     * Package-visible so ProposalWebViewClient can log each intercepted URL.
     */
    AppLogger logger = new AppLogger(ProposalActivity2.class);

    @Override
    public void initViews() {
        webView = (WebView) findView(R.id.wb_ac_propsal);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ProposalWebViewClient(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_propsal;
    }

    /**
     * When loadUrl is false, content is HTML rendered under a fixed http base URL. That base also
     * resolves relative links and serves as the history URL.
     */
    public void loadContent(boolean loadUrl, String content) {
        if (loadUrl) {
            webView.loadUrl(content);
        } else {
            webView.loadDataWithBaseURL("http://www.baidu.com",
                    content, "text/html", "UTF-8", "http://www.baidu.com");
        }
    }

}
