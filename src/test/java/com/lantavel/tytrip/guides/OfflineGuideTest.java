/*
 * Logged in, the test opens the 曼谷 guide and confirms keeping it. It then runs
 * CacheStrategyService by hand with the intent the app started. With no network it opens the kept
 * guide from 我的缓存 and checks that a section's HTML points at files on the phone. Finally it
 * deletes the guide in edit mode until the empty view shows.
 */
package com.lantavel.tytrip.guides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.mine.activity.MyCacheActivity;
import com.lantavel.tytrip.service.CacheStrategyService;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A guide kept for offline reading (CacheStrategyService: cover, six sections, their images; a confirm on
 * mobile data), opened without a network from 我的缓存 and deleted there.
 */
public class OfflineGuideTest extends GuidesTestBase {

    @Test
    public void keptGuideOpensOfflineAndIsDeleted() throws Exception {
        HomeActivity home = homeLoggedIn();
        Activity more = moreCities(home);
        GridView top = more.findViewById(R.id.gvfsv_ac_practical_strategy_more_top_city);
        // Grid child 3 is expected to be 曼谷.
        top.performItemClick(top.getChildAt(3), 3, 0);
        Activity details = next();
        TextView name = details.findViewById(R.id.tv_ac_practical_strategy_details_name);
        waitFor("the guide of 曼谷", () -> "曼谷".equals(name.getText().toString()));

        click(details, R.id.tv_ac_practical_strategy_details_cache);
        // A popup asks for confirmation before keeping, and the test accepts it.
        popup().getContentView().findViewById(R.id.tv_pop_notic_hint_query).performClick();
        Intent keep;
        // Skips other started services until the app's CacheStrategyService intent comes up.
        do {
            keep = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!CacheStrategyService.class.getName().equals(keep.getComponent().getClassName()));
        // The service runs with the captured intent, flags 0 and start id 1, and its completion
        // toast names the city.
        Robolectric.buildService(CacheStrategyService.class, keep).create().startCommand(0, 1);
        waitFor("kept", () -> "曼谷的攻略缓存完成".equals(ShadowToast.getTextOfLatestToast()));
        // A second tap must not keep the guide again.
        click(details, R.id.tv_ac_practical_strategy_details_cache);
        assertEquals("kept once", "该攻略已缓存", ShadowToast.getTextOfLatestToast());

        ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is switched off so the guide must open from what was kept.
        shadowOf(net).setActiveNetworkInfo(null);
        click(home, R.id.rb_home_mine);
        click(home, R.id.ll_fg_mine_my_cache);
        Activity cache = next();
        assertEquals(MyCacheActivity.class, cache.getClass());
        ListView list = cache.findViewById(R.id.lv_ac_my_collect);
        assertTrue(texts(list), texts(list).contains("曼谷"));
        list.getChildAt(0).performClick();
        Activity offline = next();
        click(offline, R.id.tv_ac_practical_strategy_details_overview);
        Activity section = next();
        WebView web = section.findViewById(R.id.wb_ac_practical_strategy);
        waitFor("section from the phone", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h3>曼谷当地概况") && html.contains("src='file://")
                && !html.contains("/img/guide_308_1.png") && html.endsWith("</div></body></html>"));

        // The title button turns on edit mode, which shows each row's delete control. After the
        // confirm, the empty view must show.
        click(cache, R.id.ll_title_right);
        list.getChildAt(0).findViewById(R.id.ll_item_ptrlv_ac_my_collect_delete).performClick();
        popup().getContentView().findViewById(R.id.tv_pop_notic_hint_query).performClick();
        assertTrue(cache.findViewById(R.id.tv_ac_my_collect).isShown());
    }
}
