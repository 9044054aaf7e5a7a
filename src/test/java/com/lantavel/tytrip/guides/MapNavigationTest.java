/*
 * Grants location and logs in, then opens map navigation from the tools tab. A tap with no active
 * network must only toast. With the network restored, the test takes the JavaScript interface
 * registered as viewInterface and calls its methods directly, as the page's script would. It feeds
 * a location through locate, checks the coordinate string the page receives, navigates through the
 * map-app popup, and closes the page.
 */
package com.lantavel.tytrip.guides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.tools.activity.MapNavigationNewActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Map navigation from the tools tab (not without a network): the H5 page with the app's JavaScript interface
 * viewInterface, called as the page's script calls it: the location the location service found, navigation to a
 * place through the map-app popup (a map app opened by intent), back.
 */
public class MapNavigationTest extends GuidesTestBase {

    @Test
    public void pageGetsTheFixAndNavigatesThroughAMapApp() throws Exception {
        allowLocation();
        HomeActivity home = homeLoggedIn();
        click(home, R.id.rb_home_tools);

        ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // The online NetworkInfo is saved first so it can be restored after the offline tap.
        shadowOf(net).setActiveNetworkInfo(null);
        click(home, R.id.til_tools_navigation);
        assertEquals(app().getString(R.string.network_no), ShadowToast.getTextOfLatestToast());
        // No activity may start while offline.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(net).setActiveNetworkInfo(online);
        click(home, R.id.til_tools_navigation);
        Activity map = next();
        assertEquals(MapNavigationNewActivity.class, map.getClass());
        WebView web = map.findViewById(R.id.wv_ac_map_navigation_new);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/h5/navigation.html"));
        MapNavigationNewActivity.WebViewInterface page =
                (MapNavigationNewActivity.WebViewInterface) shadowOf(web).getJavascriptInterface("viewInterface");
        // Before any fix, getLocation returns an empty string.
        assertEquals("no fix yet", "", page.getLocation());

        // locate takes longitude then latitude, while the page gets "latitude,longitude": 139.69,
        // 35.68 becomes "35.68,139.69".
        locate(139.69, 35.68);
        waitFor("the located city reaches the page", () -> "35.68,139.69".equals(page.getLocationB()));
        // With empty coordinates, only the failure toast follows.
        page.doNavigation("", "", "首尔");
        assertEquals("a place without coordinates", "目的地获取失败", ShadowToast.getTextOfLatestToast());
        // The five arguments are start latitude and longitude, destination latitude and longitude,
        // and the name. The popup's map option then starts an intent whose data carries them as
        // slat/slon and dlat/dlon/dname.
        page.doNavigation("35.68", "139.69", "37.5665", "126.978", "首尔");
        popup().getContentView().findViewById(R.id.ll_pop_maps_gd).performClick();
        Intent amap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", amap.getPackage());
        assertTrue(amap.getDataString(), amap.getDataString().contains("slat=35.68&slon=139.69")
                && amap.getDataString().contains("dlat=37.5665&dlon=126.978&dname=首尔&dev=1"));

        page.doBack();
        waitFor("back closes the page", map::isFinishing);
    }
}
