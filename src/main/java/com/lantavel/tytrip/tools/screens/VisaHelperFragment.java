/*
 * Shows visa helper content as an HTML string in a WebView, with a text view shown instead when
 * there is no content. initViews turns on JavaScript and the app cache, and attaches
 * VisaHelperChromeClient, which drives progressBar. The page loads nothing by itself: callers pass
 * the HTML to loadHtmlContent, which switches between the WebView and the empty view.
 */
package com.lantavel.tytrip.tools.screens;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;

/**
 * Name：签证助手
 */
public class VisaHelperFragment extends BaseBodyView {

    /**
     * The M progressbar
     */
    ProgressBar progressBar;

    /**
     * The M wb
     */
    private WebView webView;

    /**
     * The M tv empty
     */
    private TextView emptyView;

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        setTitleRes(R.string.title_activity_entry_visa_home);
        progressBar = (ProgressBar) findView(R.id.pb_ac_entry_visa_helper);
        webView = (WebView) findView(R.id.wb_ac_entry_visa_helper);
        emptyView = (TextView) findView(R.id.tv_ac_entry_visa_helper);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new VisaHelperChromeClient(this));
    }

    /**
     * 获取布局资源ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.ac_entry_visa_helper;
    }

    /**
     * load html Content
     *
     * @param htmlContent the html content
     */
    public void loadHtmlContent(String htmlContent) {
        // Null or empty content hides the WebView and shows the empty text view; any other content
        // does the reverse and loads the HTML.
        if (!TextUtils.isEmpty(htmlContent)) {
            emptyView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            // The HTML is loaded as data with a fixed base URL, against which relative links and
            // resources in the content resolve; the same value is used as the history URL.
            webView.loadDataWithBaseURL("http://www.baidu.com", htmlContent, "text/html", "UTF-8", "http://www.baidu.com");
        } else {
            emptyView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }
}
