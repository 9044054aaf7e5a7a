/*
 * A registered user starts as a guest, opens the 首尔 guide from the more-cities grid, and is sent
 * to log in by the collect tap. After login the collect count must rise by one, and reopening the
 * guide shows the collected icon. Sharing through the stubbed share library must raise the
 * server's share count, read directly over HTTP by shares(). A section tap then loads assembled
 * HTML into the WebView.
 */
package com.lantavel.tytrip.guides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.activity.LoginRegistrationActivity;
import com.lantavel.tytrip.tools.activity.PracticalStrategyActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * A guide's details from the more-cities screen: collect (74; a guest is sent to log in first), the collected
 * state (73), share (64 → the share popup, 75 after a share), a section page (76) with the HTML head of the asset.
 */
public class GuideDetailsTest extends GuidesTestBase {

    /**
     * Clears the property after each test so later tests do not inherit a successful stubbed
     * share.
     */
    @After
    public void clearShareResult() {
        System.clearProperty("stub.umeng.share.result");
    }

    @Test
    public void guestLogsInToCollectThenSharesAndReadsASection() throws Exception {
        String phone = newPhone();
        // The user is only registered here; home() opens as a guest.
        register(phone, "secret12");
        HomeActivity home = home();
        Activity more = moreCities(home);
        GridView top = more.findViewById(R.id.gvfsv_ac_practical_strategy_more_top_city);
        // Grid child 2 is expected to be 首尔.
        top.performItemClick(top.getChildAt(2), 2, 0);
        Activity details = next();
        TextView name = details.findViewById(R.id.tv_ac_practical_strategy_details_name);
        waitFor("the guide of 首尔", () -> "首尔".equals(name.getText().toString()));

        click(details, R.id.tv_ac_practical_strategy_details_collect);
        Activity login = next();
        assertEquals("a guest is asked to log in", LoginRegistrationActivity.class, login.getClass());
        logIn(login, phone);
        TextView collect = details.findViewById(R.id.tv_ac_practical_strategy_details_collect);
        // The count is read as trimmed text, so it must parse as an integer. For example, "12"
        // must become "13" after the tap.
        String before = collect.getText().toString().trim();
        click(details, R.id.tv_ac_practical_strategy_details_collect);
        waitFor("collected", () -> !collect.getText().toString().trim().equals(before));
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(collect.getText().toString().trim()));

        top.performItemClick(top.getChildAt(2), 2, 0);
        Activity again = next();
        TextView collect2 = again.findViewById(R.id.tv_ac_practical_strategy_details_collect);
        // The collected state is read from the left compound drawable's resource id.
        waitFor("shown as collected", () -> shadowOf(collect2.getCompoundDrawables()[0]).getCreatedFromResId()
                == R.drawable.collect_p);

        // The count is read before sharing so the wait below can see it rise.
        int shares = shares("307");
        // This property tells the share stub to report success.
        System.setProperty("stub.umeng.share.result", "success");
        click(again, R.id.tv_ac_practical_strategy_details_share);
        waitFor("share popup", () -> popup() != null && popup().isShowing());
        popup().getContentView().findViewById(R.id.ll_pop_show_qq).performClick();
        waitFor("shared", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the share counted (75)", () -> shares("307") > shares);

        click(again, R.id.tv_ac_practical_strategy_details_traffic);
        Activity section = next();
        assertEquals(PracticalStrategyActivity.class, section.getClass());
        WebView web = section.findViewById(R.id.wb_ac_practical_strategy);
        waitFor("section page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The page must start with the doctype, hold the 首尔 heading, and end with the closing div,
        // body and html tags.
        assertTrue(html, html.startsWith("<!DOCTYPE html>") && html.contains("<h3>首尔") && html.endsWith("</div></body></html>"));
    }

    /** The guide's share count as the server keeps it. */
    private static int shares(String sid) throws Exception {
        // Sends a GET to the test API server for guide sid and returns its "share" field parsed as
        // an int.
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(apiserver.ApiServer.ensureStarted() + "/strategy/v1/getStratefyDtail?sid=" + sid).build())
                .execute().body().string();
        return Integer.parseInt(new JSONObject(body).getString("share"));
    }
}
