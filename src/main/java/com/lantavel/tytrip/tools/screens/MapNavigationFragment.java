/*
 * Full-screen page, without a title bar, that loads the navigation web page into a WebView.
 * JavaScript, DOM storage, databases and geolocation are turned on, with geolocation data stored
 * in an app-private directory. MapNavigationChromeClient reads progressBar from here and answers
 * the page's alerts and location prompts. goBackOrFinish lets the back action walk the page's
 * history before it closes the host activity.
 */
package com.lantavel.tytrip.tools.screens;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.constant.ApiEndpoints;
import com.lantavel.tytrip.util.AppLogger;

/**
 * <p>Name：新版本地图导航
 */
public class MapNavigationFragment extends BaseBodyView {

    /**
     * The M log
     */
    private AppLogger logger = new AppLogger(MapNavigationFragment.class);

    /**
     * The M progressbar
     */
    ProgressBar progressBar;

    /**
     * The M wb
     */
    private WebView webView;

    /**
     * 初始化布局
     */
    @Override
    public int getLayoutId() {
        return R.layout.ac_map_navigation_new;
    }

    /**
     * 初始化控件
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews() {
        hideTitleBar();
        webView = (WebView) findView(R.id.wv_ac_map_navigation_new);
        progressBar = (ProgressBar) findView(R.id.pb_ac_map_navigation_new);
        // With a plain WebViewClient set, links the page opens load inside this WebView rather
        // than being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        // getDir creates the "database" directory under the app's private storage if it is
        // missing, and its path becomes the geolocation database location.
        String databasePath = activityContext.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(databasePath);
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new MapNavigationChromeClient(this));
        webView.loadUrl(ApiEndpoints.H5_NAVIGATION_URL);
    }

    /**
     * Gets web view.
     *
     * @return the web view
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * Go back or finish.
     */
    public void goBackOrFinish() {
        // webView is null before initViews runs; in that case, and when there is no history left,
        // the host activity is finished.
        if (null != webView) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                host.finish();
            }
        } else {
            host.finish();
        }
    }
}
