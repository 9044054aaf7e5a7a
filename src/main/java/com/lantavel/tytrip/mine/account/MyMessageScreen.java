/*
 * Shows one message in a WebView. initViews sets the title and configures the WebView with
 * JavaScript, the app cache, the default cache mode and a plain WebViewClient. loadMessage must
 * come after that: it installs a progress client tied to this message, then loads either the
 * message's description as a URL or a small HTML page built from its other fields.
 */
package com.lantavel.tytrip.mine.account;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.model.Message2;
import com.lantavel.tytrip.util.TimeUtils;

public class MyMessageScreen extends BaseBodyView {

    private WebView webView;
    /**
     * Package-private so that MyMessageChromeClient can drive it.
     */
    ProgressBar progressBar;

    @Override
    public void initViews() {

        setTitleRes(R.string.title_activity_my_message);
        progressBar = (ProgressBar) findView(R.id.pb_ac_my_message_deatils);
        webView = (WebView) findView(R.id.wb_ac_my_message_deatils);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());

    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_my_message_deatils;
    }

    public void loadMessage(Message2 message) {

        webView.setWebChromeClient(new MyMessageChromeClient(this, message));

        // A non-empty description is opened as a URL; otherwise the page is assembled from the
        // owner, title and time.
        if (!TextUtils.isEmpty(message.getDescription())) {

            webView.loadUrl(message.getDescription());

        } else {

            String title = message.getOwner() + "</br>" + TimeUtils.formatMillisText(TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM, message.getTitle()) + "</br>" + message.getTime();

            String html = "";

            // An empty owner is shown as the fixed "系统消息" label; text taken from the message goes
            // through htmlEncode before it is inserted.
            if (!TextUtils.isEmpty(message.getOwner())) {
                html += "<span style='font-size:17px;line-height:150%;font-family:&#39;微软雅黑&#39;,&#39;sans-serif&#39;;color:#0D0D0D'>" + TextUtils.htmlEncode(message.getOwner()) + "</span></h3></br>";
            } else {
                html += "<span style='font-size:17px;line-height:150%;font-family:&#39;微软雅黑&#39;,&#39;sans-serif&#39;;color:#0D0D0D'>系统消息</span></h3></br>";
            }

            // getTitle is formatted as a millisecond time; when it is empty, the current time is
            // shown instead.
            if (!TextUtils.isEmpty(message.getTitle())) {
                html += "<span style='font-size:12px;line-height:150%;font-family:&#39;微软雅黑&#39;,&#39;sans-serif&#39;;color:#7D7F80'>" + TextUtils.htmlEncode(String.valueOf(TimeUtils.formatMillisText(TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM, message.getTitle()))) + "</span></br>";
            } else {
                html += "<span style='font-size:12px;line-height:150%;font-family:&#39;微软雅黑&#39;,&#39;sans-serif&#39;;color:#7D7F80'>" + TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM, System.currentTimeMillis()) + "</span></br>";
            }

            html += "<span style='font-size:14px;line-height:150%;font-family:&#39;微软雅黑&#39;,&#39;sans-serif&#39;;color:#0D0D0D'>" + TextUtils.htmlEncode(String.valueOf(message.getTime())) + "</span>";

            webView.loadDataWithBaseURL("http://www.baidu.com", html, "text/html", "UTF-8", "http://www.baidu.com");

        }

    }

}
