/*
 * Web page screen: the caller passes HTML to loadHtml and toggles the progress bar. The web view's
 * scroll callback shows the title from the intent's "title" extra when scrolling down starts and
 * clears it otherwise.
 */
package com.lantavel.tytrip.tools.screens;

import android.view.View;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.constant.ApiEndpoints;
import com.lantavel.tytrip.widget.StrategyWebView;

public class StrategyWebActivity extends BaseBodyView implements StrategyWebView.ScrollListener {

	private ProgressBar progressBar;

	private StrategyWebView webView;

	@Override
	public int getLayoutId() {
		return R.layout.ac_practical_strategy;
	}

	@Override
	public void initViews() {
		setTitle("");
		progressBar = (ProgressBar) findView(R.id.pb_ac_practical_strategy);

		webView = (StrategyWebView) findView(R.id.wb_ac_practical_strategy);
		webView.setScrollListener(this, getTitleRightLayout());
		// Scripts run, and pages use the app cache with the default cache policy.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	public void setProgressVisible(boolean visible) {
		if (visible) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void loadHtml(String data) {
		// API_HOST is both the base for relative links in the HTML and the history URL.
		webView.loadDataWithBaseURL(ApiEndpoints.API_HOST, data, "text/html", "UTF-8", ApiEndpoints.API_HOST);
	}

	@Override
	public void onScrollDown(boolean start) {
		if (start) {
			setTitle(host.getIntent().getStringExtra("title"));
		} else {
			setTitle("");
		}
	}

}
