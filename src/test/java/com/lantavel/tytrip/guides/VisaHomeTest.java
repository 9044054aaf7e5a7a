/*
 * Exercises the visa home screen reached from the tools tab on a plain home() start. It waits for
 * the country grid, the question list and the three-page banner pager to fill, checks that the
 * process image loads, and switches the visa type to get three countries. It then opens the first
 * banner's helper page and checks its HTML. Finally it drops the network, reopens the screen, and
 * expects the one country from the first visit together with the no-network toast.
 */
package com.lantavel.tytrip.guides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.tools.activity.EntryVisaHelperActivity;
import com.lantavel.tytrip.tools.activity.EntryVisaHomeActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The visa home from the tools tab's 签证 tile without a trip: banners (80) → a banner's page (89, asset head),
 * the process picture (81), countries by visa type (82, kept by VisaTask and shown from there without a network),
 * questions (83).
 */
public class VisaHomeTest extends GuidesTestBase {

    @Test
    public void visaHomeListsByTypeOpensABannerAndShowsKeptCountriesOffline() throws Exception {
        HomeActivity home = home();
        click(home, R.id.rb_home_tools);
        click(home, R.id.til_tools_visa);
        Activity visa = next();
        assertEquals(EntryVisaHomeActivity.class, visa.getClass());
        GridView countries = visa.findViewById(R.id.gvfsv_ac_entry_visa_home_country);
        ListView faq = visa.findViewById(R.id.lvfsv_ac_entry_visa_home_faq);
        ViewPager banners = visa.findViewById(R.id.vp_ac_entry_visa_home);
        // The three adapters fill from separate loads, so one wait covers them together. The
        // default type shows exactly one country.
        waitFor("visa-free countries, questions, banners", () -> countries.getAdapter().getCount() == 1
                && faq.getAdapter().getCount() > 0 && banners.getAdapter().getCount() == 3);
        assertTrue(texts(faq), texts(faq).contains("护照有效期不足6个月怎么办？"));
        ImageView process = visa.findViewById(R.id.iv_ac_entry_visa_home_flow_path);
        waitFor("the process picture", () -> process.getDrawable() != null);
        // The third radio button changes the type; the same grid adapter is polled until it holds
        // three entries.
        click(visa, R.id.rb_ac_entry_visa_home_3);
        waitFor("sticker-visa countries", () -> countries.getAdapter().getCount() == 3);

        // The first pager child opens EntryVisaHelperActivity. Its WebView receives HTML through
        // loadDataWithBaseURL, so the shadow's last such call is read instead of a URL.
        banners.getChildAt(0).performClick();
        Activity helper = next();
        assertEquals(EntryVisaHelperActivity.class, helper.getClass());
        WebView web = helper.findViewById(R.id.wb_ac_entry_visa_helper);
        waitFor("banner page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The page must be a whole document starting with the doctype and containing the guide
        // heading.
        assertTrue(html, html.startsWith("<!DOCTYPE html>") && html.contains("<h3>签证办理指南</h3>"));
        visa.finish();

        ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. The reopened grid must still reach one
        // country, and the latest toast must be the network_no string.
        shadowOf(net).setActiveNetworkInfo(null);
        click(home, R.id.til_tools_visa);
        Activity offline = next();
        GridView kept = offline.findViewById(R.id.gvfsv_ac_entry_visa_home_country);
        waitFor("kept countries", () -> kept.getAdapter().getCount() == 1);
        assertEquals(app().getString(R.string.network_no), ShadowToast.getTextOfLatestToast());
    }
}
