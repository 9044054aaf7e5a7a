/*
 * Hosts a web map page and feeds it the device position. onInitPage exposes WebViewInterface to
 * JavaScript, registers LocationReceiver for ACTION_LOCATION broadcasts, and either binds
 * LocationService or restarts the instance already running. Each broadcast overwrites
 * currentLocation and currentCountry, which the bridge methods read to answer getLocation or to
 * open a MapNavigationPopup anchored on the page body. onBeforeDestroy undoes this setup: it flags
 * the service to stop, unbinds it, unregisters the receiver and destroys the WebView.
 */
package com.lantavel.tytrip.tools.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.constant.ApiEndpoints;
import com.lantavel.tytrip.model.PointOfInterest;
import com.lantavel.tytrip.service.LocationService;
import com.lantavel.tytrip.tools.screens.MapNavigationFragment;
import com.lantavel.tytrip.util.MapNavigationPopup;
import com.lantavel.tytrip.util.StreamHandler;
import com.lantavel.tytrip.util.Utils;

/**
 * 地图导航界面
 */
public class MapNavigationNewActivity extends BaseActivity<MapNavigationFragment> {

    /**
     * Broadcast action the receiver listens for; a sender must put the fix under the extra
     * "location" and the country under "country", the keys LocationReceiver reads.
     */
    public static final String ACTION_LOCATION = "map.navigation.new.activity.location";
    /**
     * Latest fix from a broadcast; it stays null until the first one arrives, and the bridge
     * methods fall back to other values while it is null.
     */
    private Location currentLocation;
    private String currentCountry;
    private MapNavigationNewActivity.LocationReceiver locationReceiver;
    /**
     * Set only when onInitPage binds the service, so onBeforeDestroy unbinds only in that case.
     */
    private MapNavigationNewActivity.LocationServiceConnection serviceConnection;

    /**
     * Receives message 1 from the JavaScript doBack call.
     */
    Handler handler = new MapNavigationHandler(this);

    @Override
    protected Class<MapNavigationFragment> getPageClass() {
        return MapNavigationFragment.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        // JavaScript on the page reaches the bridge methods through the name viewInterface.
        page.getWebView().addJavascriptInterface(new WebViewInterface(), "viewInterface");
        locationReceiver = new MapNavigationNewActivity.LocationReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_LOCATION);
        registerReceiver(locationReceiver, intentFilter);
        // The running check compares against this class name string, so the string must stay equal
        // to LocationService's fully qualified name. Binding with BIND_AUTO_CREATE creates the
        // service when it is absent; otherwise the live instance is kept running by clearing
        // stopWhenDone and is restarted.
        if (!Utils.isServiceRunning(activityContext, "com.lantavel.tytrip.service.LocationService")) {
            Intent intent = new Intent(this, LocationService.class);
            serviceConnection = new MapNavigationNewActivity.LocationServiceConnection();
            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        } else {
            LocationService.getInstance().stopWhenDone = false;
            LocationService.getInstance().restart();
        }
    }

    /**
     * Methods annotated with JavascriptInterface are called by the WebView on its own background
     * thread, not on the main thread.
     */
    public class WebViewInterface {

        @JavascriptInterface
        public void doNavigation(String la, String lg, String to_la, String to_lg, String to_name) {
            if (TextUtils.isEmpty(to_lg) || TextUtils.isEmpty(to_la)) {
                showToast("目的地获取失败");
                return;
            }
            if (currentLocation != null) {
                new MapNavigationPopup(MapNavigationNewActivity.this, currentLocation.getLatitude() + "", currentLocation.getLongitude() + "", to_la, to_lg, to_name, currentCountry).show(page.getBodyRoot());
            } else {
                new MapNavigationPopup(MapNavigationNewActivity.this, la, lg, to_la, to_lg, to_name, currentCountry).show(page.getBodyRoot());
            }
        }

        @JavascriptInterface
        public void doNavigation(String to_la, String to_lg, String to_name){
            if (TextUtils.isEmpty(to_lg) || TextUtils.isEmpty(to_la)) {
                showToast("目的地获取失败");
                return;
            }
            if (currentLocation != null) {
                new MapNavigationPopup(MapNavigationNewActivity.this, currentLocation.getLatitude() + "", currentLocation.getLongitude() + "", to_la, to_lg, to_name, currentCountry).show(page.getBodyRoot());
            } else {
                new MapNavigationPopup(MapNavigationNewActivity.this, "-1", "-1", to_la, to_lg, to_name, currentCountry).show(page.getBodyRoot());
            }
        }

        @JavascriptInterface
        public String getLocation() {
            if (currentLocation == null || 0.0 == currentLocation.getLatitude() || 0.0 == currentLocation.getLongitude()) {
                return "";
            } else {
                return currentLocation.getLatitude() + "" + "," + currentLocation.getLongitude() + "";
            }
        }

        @JavascriptInterface
        public String getLocationB(){
            PointOfInterest poi = StreamHandler.loadCityLocation(activityContext);
            if(poi == null || "-1".equals(poi.getWebsite()) || "-1".equals(poi.buildFieldString())){
                return "";
            }
            return poi.getWebsite() + "," + poi.buildFieldString();
        }

        @JavascriptInterface
        public void doBack() {
            handler.sendEmptyMessage(1);
        }

        @JavascriptInterface
        public void doBackHome(){
            // Closes the activity directly from the bridge thread, unlike doBack, which goes
            // through the handler.
            self.finish();
        }

    }

    /**
     * 开启当前页面
     *
     * @param activity
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MapNavigationNewActivity.class));
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // Setting stopWhenDone back to true mirrors onInitPage, which cleared it for a service
        // that was already running.
        if (LocationService.getInstance() != null) {
            LocationService.getInstance().stopWhenDone = true;
        }
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
        // The WebView is destroyed here, so no code may call methods on page.getWebView() after
        // this point.
        if(page != null && page.getWebView() != null){
            page.getWebView().clearCache(false);
            page.getWebView().removeAllViews();
            page.getWebView().destroy();
        }
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. On a URL starting with the navigation page address the activity
        // finishes; elsewhere the page goes back in its history or finishes. If page is null the
        // key is swallowed with no effect.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (page != null) {
                WebView webView = page.getWebView();
                if (webView != null && webView.getUrl() != null && webView.getUrl().startsWith(ApiEndpoints.H5_NAVIGATION_URL)) {
                    finish();
                } else {
                    page.goBackOrFinish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Intent broadcast, Bundle's key is "location"
     */
    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both fields are overwritten on every broadcast, so a broadcast that lacks an extra
            // resets that field to null.
            currentLocation = intent.getParcelableExtra("location");
            currentCountry = intent.getStringExtra("country");
        }
    }

    /**
     * The callbacks are empty; the object exists so that bindService and unbindService have a
     * connection to pair.
     */
    class LocationServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {}

        @Override
        public void onServiceDisconnected(ComponentName name) {}

    }

}
