package com.lantavel.tytrip.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.app.SAApplication;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.model.StrategyItem;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;

/**
 * Guide cache sync at launch: a guide whose keeping was cut off (its progress still in the "CacheStrategyService"
 * preferences, as an earlier run left it) is removed with its image at the next start; a fully kept guide stays and
 * is the only one "my cache" lists.
 */
public class CacheSyncTest extends MineTestBase {

    @Test
    public void halfKeptGuideIsRemovedAtTheNextStart() throws Exception {
        homeLoggedIn();
        String uid = ((SAApplication) app()).getUserInfo().getName();
        // what an earlier run left: 北京 (301) cut off at its third section, 上海 (302) fully kept
        TripDao dao = new TripDao(app());
        File image = new File(app().getExternalFilesDir("strategy_img"), "301.jpg");
        new FileOutputStream(image).close();
        dao.insertStrategyHome(guide("301", "北京"), uid);
        dao.insertStrategyMenu(uid, "301", "1", "<p>概述</p>");
        dao.insertStrategyImage(uid, "301", "http://img/301.png", "file://" + image.getPath());
        dao.insertStrategyHome(guide("302", "上海"), uid);
        app().getSharedPreferences("CacheStrategyService", Context.MODE_PRIVATE).edit().putString("301", "30").commit();

        HomeActivity home = home();
        waitFor("cut-off guide removed", () -> app().getSharedPreferences("CacheStrategyService", Context.MODE_PRIVATE)
                .getAll().isEmpty() && dao.queryStrategyHomes(uid).size() == 1);
        assertFalse(image.exists());
        assertEquals(0, dao.queryStrategyImages(uid, "301").size());

        click(home, R.id.rb_home_mine);
        click(home, R.id.ll_fg_mine_my_cache);
        Activity cache = next();
        ListView list = (ListView) cache.findViewById(R.id.lv_ac_my_collect);
        assertEquals(1, list.getCount());
        assertEquals("上海", ((TextView) row(list, 0).findViewById(R.id.tv_item_ptrlv_ac_my_collect_name)).getText().toString());
        assertTrue(list.isShown());
    }

    private static StrategyItem guide(String sid, String name) {
        StrategyItem item = new StrategyItem();
        item.setOwner(sid);
        item.setHomeUrl(name);
        item.setSourceId("");
        return item;
    }
}
