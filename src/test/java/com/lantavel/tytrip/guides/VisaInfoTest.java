/*
 * Checks visa info for a logged-in trip of 北京, 东京 and 首尔. VisaInfoActivity shows two country cards
 * with one pager page each, and the process tab changes the page text. Tapping the second card
 * moves the pager to Korea's page. The title's right button opens CityMoreActivity and its search:
 * 中国 shows the no-result tip, while 法国 yields one row that opens a new VisaInfoActivity for
 * France.
 */
package com.lantavel.tytrip.guides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.tools.activity.CityMoreActivity;
import com.lantavel.tytrip.tools.activity.VisaInfoActivity;
import org.junit.Test;

/**
 * Visa info for the countries of the trip (84: a card and a page each; 86 base data, 87 the tab's HTML) from
 * the tools tab's 签证 tile, and for one country (startWithVid) found by the visa search (85; a country without a visa
 * page finds nothing).
 */
public class VisaInfoTest extends GuidesTestBase {

    @Test
    public void tripCountriesShowTheirVisasAndSearchOpensOneCountry() throws Exception {
        HomeActivity home = homeLoggedIn();
        setTrip(home, "北京", "东京", "首尔");
        click(home, R.id.til_tools_visa);
        Activity visa = next();
        assertEquals(VisaInfoActivity.class, visa.getClass());
        RecyclerView cards = visa.findViewById(R.id.rv_visainfo_country);
        ViewPager pages = visa.findViewById(R.id.vp_visainfo);
        waitFor("Japan's visa", () -> texts(pages).contains("约100元") && texts(pages).contains("日本签证须知"));
        // Three trip cities give two cards. This is read after the Japan wait, so the adapter is
        // already filled.
        assertEquals(2, cards.getAdapter().getItemCount());
        click(visa, R.id.rb_visainfo_processes);
        waitFor("the process tab", () -> texts(pages).contains("日本办理流程"));

        // findViewHolderForAdapterPosition needs the second card laid out. The click goes to its
        // body view, which moves the pager to index 1.
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_visainfo_itembody).performClick();
        waitFor("Korea's visa", () -> pages.getCurrentItem() == 1 && texts(pages).contains("约150元"));

        click(visa, R.id.ll_title_right);
        Activity more = next();
        assertEquals(CityMoreActivity.class, more.getClass());
        click(more, R.id.ll_ac_practical_strategy_more_search);
        Activity search = next();
        EditText input = search.findViewById(R.id.et_ac_city_search);
        ListView results = search.findViewById(R.id.lv_ac_city_search_list);
        input.setText("中国");
        // For 中国, the no-result tip shows and the result list is hidden, rather than the list
        // being shown empty.
        waitFor("no visa page for 中国", () -> search.findViewById(R.id.tv_ac_city_search_no).isShown() && !results.isShown());
        input.setText("法国");
        waitFor("法国 found", () -> results.getAdapter().getCount() == 1);
        // Taps the single result row at position 0.
        results.performItemClick(results.getChildAt(0), 0, 0);
        Activity france = next();
        assertEquals(VisaInfoActivity.class, france.getClass());
        ViewPager one = france.findViewById(R.id.vp_visainfo);
        // The new screen is opened for one country, so its pager is checked for France's texts
        // directly.
        waitFor("France's visa", () -> texts(one).contains("申根签证") && texts(one).contains("法国签证须知"));
    }
}
