/*
 * Chrome client of the map navigation WebView. It answers JavaScript alerts without showing a
 * dialog and grants geolocation only to the origin of the navigation URL. It also mirrors
 * page-load progress in the fragment's progress bar.
 */
package com.lantavel.tytrip.tools.screens;

import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lantavel.tytrip.constant.ApiEndpoints;

class MapNavigationChromeClient extends WebChromeClient {
    final MapNavigationFragment fragment;

    MapNavigationChromeClient(MapNavigationFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirming the result and returning true suppresses the alert dialog and lets the page's
        // script continue at once.
        result.confirm();
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The third argument false means the decision is not remembered, so every prompt is
        // checked again.
        callback.invoke(origin, isNavigationOrigin(origin), false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    private static boolean isNavigationOrigin(String origin) {
        if (null == origin) {
            return false;
        }
        Uri requested = Uri.parse(origin);
        Uri expected = Uri.parse(ApiEndpoints.H5_NAVIGATION_URL);
        // Scheme and host are compared without regard to case, and the ports must match exactly;
        // getPort gives -1 when no port is written. An origin that spells out port 443 is
        // therefore refused if the navigation URL leaves the port out (443 against -1). If the
        // navigation URL has no scheme or host, nothing is granted.
        return null != expected.getScheme() && expected.getScheme().equalsIgnoreCase(requested.getScheme())
                && null != expected.getHost() && expected.getHost().equalsIgnoreCase(requested.getHost())
                && expected.getPort() == requested.getPort();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is hidden; any lower value shows it with that progress.
        if (100 == newProgress) {
            fragment.progressBar.setVisibility(View.GONE);
        } else {
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.progressBar.setProgress(newProgress);
        }
    }
}
