package com.lantavel.tytrip.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.app.SAApplication;
import com.lantavel.tytrip.mine.activity.MyCollectActivity;
import com.lantavel.tytrip.tools.activity.PracticalStrategyDetailsActivity;
import java.util.List;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * My collections: none yet shows the empty tip; two guides collected (set up on the server) come in on a pull down,
 * a pull up past the end says there is no more; a tap opens the guide details, whose swipe is answered with the
 * row's place for the return animation; edit mode deletes after the confirm until the empty tip shows again.
 */
public class CollectionsTest extends MineTestBase {

    @Test
    public void collectionsListOpenAndDelete() throws Exception {
        HomeActivity home = homeLoggedIn();
        click(home, R.id.ll_fg_mine_my_collect);
        Activity collect = next();
        assertEquals(MyCollectActivity.class, collect.getClass());
        waitFor("empty tip", () -> collect.findViewById(R.id.tv_ac_my_collect).isShown());

        String uid = ((SAApplication) app()).getUserInfo().getName();
        for (String sid : new String[] {"301", "302"}) {
            FormBody form = new FormBody.Builder().add("type", "2").add("sid", sid).add("userId", uid).build();
            new OkHttpClient().newCall(new Request.Builder().url(apiserver.ApiServer.ensureStarted() + "/strategy/v1/addClick")
                    .post(form).build()).execute().close();
        }
        PullToRefreshListView ptr = (PullToRefreshListView) collect.findViewById(R.id.ptrlv_ac_my_collect);
        ListView list = ptr.getRefreshableView();
        drag(ptr, 400);
        waitFor("two collections", () -> list.getCount() == 1 + 2);
        assertFalse(collect.findViewById(R.id.tv_ac_my_collect).isShown());
        assertEquals("北京", ((TextView) row(list, 1).findViewById(R.id.tv_item_ptrlv_ac_my_collect_name)).getText().toString());

        list.setSelection(list.getCount() - 1);
        advance(100);
        drag(ptr, -400);
        waitFor("no more", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1 + 2, list.getCount());

        row(list, 1).performClick();
        Activity details = next();
        assertEquals(PracticalStrategyDetailsActivity.class, details.getClass());
        assertEquals("strategy_collect", details.getIntent().getStringExtra("from"));
        ((ViewPager) details.findViewById(R.id.vp_ac_practical_strategy_details)).setCurrentItem(1);
        advance(100);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent place = sent.get(sent.size() - 1);
        assertEquals("location_broadcast_receiver", place.getAction());
        assertTrue(place.getIntExtra("height", 0) > 0);
        settle(); // the details' answers are in before the user goes back to the list
        details.finish();

        click(collect, R.id.ll_title_right);
        for (int left = 1; left >= 0; left--) {
            row(list, 1).findViewById(R.id.ll_item_ptrlv_ac_my_collect_delete).performClick();
            popup().getContentView().findViewById(R.id.tv_pop_notic_hint_query).performClick();
            final int n = left;
            waitFor("deleted", () -> list.getCount() == 1 + n);
        }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(collect.findViewById(R.id.tv_ac_my_collect).isShown());
        assertEquals("编辑", ((TextView) collect.findViewById(R.id.tv_title_right)).getText().toString());
    }
}
