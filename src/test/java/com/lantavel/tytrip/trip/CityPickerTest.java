package com.lantavel.tytrip.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.CityListActivity;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.util.StreamHandler;
import com.lantavel.tytrip.adapter.CityAdapter;
import com.lantavel.tytrip.model.Contact;
import org.junit.Test;

/**
 * The city picker from the set-trip screen: the lettered lists of both tabs, the hot cities and the located city, search
 * (an empty box sends nothing, an unknown name shows 无结果), the pick returned as 401 to the row that asked, the
 * search history, and the cities already chosen ticked in the list.
 */
public class CityPickerTest extends TripTest {

    @Test
    public void searchPicksCityKeepsHistoryAndTicksChosen() throws Exception {
        allowLocation();
        HomeActivity home = homeLoggedIn();
        locate(116.40, 39.90);
        waitFor("located", () -> StreamHandler.loadCityLocation(app()) != null);
        Activity setTrip = openSetTrip(home);
        ListView rows = (ListView) setTrip.findViewById(R.id.lv_settrip);
        row(rows, 3).findViewById(R.id.rl_settrip_city).performClick();
        Activity picker = nextForResult(setTrip);
        assertEquals(CityListActivity.class, picker.getClass());

        // a destination opens the international tab: its lettered list and the hot cities arrive from the server
        ListView international = cities(picker, "InternationalCity");
        assertEquals("[, 巴黎, 东京, 伦敦, 曼谷, 纽约, 首尔, 悉尼]", cityNames(international).toString());
        ViewGroup hot = (ViewGroup) picker.findViewById(R.id.fl_citylist_flow);
        waitFor("hot cities", () -> hot.getChildCount() > 0);
        click(picker, R.id.rb_citylist_domestic);
        ListView domestic = cities(picker, "DomesticCity");
        assertTrue(cityNames(domestic).contains("北京"));
        assertEquals("the located city", "北京", ((TextView) row(domestic, 0).findViewById(R.id.tv_citylist_name)).getText().toString());

        // search: the history is empty, an empty box sends nothing, an unknown name finds nothing
        click(picker, R.id.ll_searchTitle);
        TextView footer = (TextView) picker.findViewById(R.id.tv_citylist_result);
        assertEquals("无历史记录", footer.getText().toString());
        EditText box = (EditText) picker.findViewById(R.id.et_searchTitle_input);
        CityAdapter results = (CityAdapter) ((android.widget.HeaderViewListAdapter)
                ((ListView) picker.findViewById(R.id.lv_citylist_search)).getAdapter()).getWrappedAdapter();
        box.setText("");
        advance(1000);
        assertEquals("无历史记录", footer.getText().toString());
        assertEquals(0, results.getCount());
        box.setText("zzz");
        waitFor("no result", () -> "无结果".equals(footer.getText().toString()));
        box.setText("东");
        waitFor("search result", () -> !results.isEmptyResult() && results.getCount() == 1);
        ListView found = (ListView) picker.findViewById(R.id.lv_citylist_search);
        found.performItemClick(row(found, 0), 0, 0);
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(CityListActivity.RESULT_CITY, shadowOf(picker).getResultCode());
        assertEquals("东京", picked.getStringExtra("City_Name"));
        assertEquals("1118370", picked.getStringExtra("City_Id"));
        assertEquals(3, picked.getIntExtra("ChoosePosition", -1));
        deliverResult(setTrip, picker);
        assertEquals("东京", ((TextView) row(rows, 3).findViewById(R.id.tv_settrip_cityname)).getText().toString());

        // the next pick: the history holds 东京, 东京 is ticked in the list, a city picked from the list
        click(setTrip, R.id.tv_settrip_add);
        Activity again = nextForResult(setTrip);
        ListView list = cities(again, "InternationalCity");
        CheckBox tokyo = (CheckBox) row(list, cityNames(list).indexOf("东京")).findViewById(R.id.cb_citylist_choose);
        assertTrue("a chosen city is ticked", tokyo.isChecked());
        click(again, R.id.ll_searchTitle);
        CityAdapter history = (CityAdapter) ((android.widget.HeaderViewListAdapter)
                ((ListView) again.findViewById(R.id.lv_citylist_search)).getAdapter()).getWrappedAdapter();
        assertEquals("东京", ((Contact) history.getCityList().get(0)).getPhone());
        // a search with a result hides the footer; leaving and entering search again brings it back
        ((EditText) again.findViewById(R.id.et_searchTitle_input)).setText("东");
        waitFor("search result", () -> !again.findViewById(R.id.tv_citylist_result).isShown());
        click(again, R.id.tv_searchTitle_cancel);
        click(again, R.id.ll_searchTitle);
        assertTrue("the footer", again.findViewById(R.id.tv_citylist_result).isShown());
        ListView historyList = (ListView) again.findViewById(R.id.lv_citylist_search);
        historyList.performItemClick(row(historyList, 1), 1, 0);
        assertEquals("history cleared", "无历史记录", text(again, R.id.tv_citylist_result));
        assertEquals(0, history.getCount());
        click(again, R.id.tv_searchTitle_cancel);
        int paris = cityNames(list).indexOf("巴黎");
        list.performItemClick(row(list, paris), paris, 0);
        assertEquals("巴黎", shadowOf(again).getResultIntent().getStringExtra("City_Name"));
        deliverResult(setTrip, again);
        assertEquals("巴黎", ((TextView) row(rows, 4).findViewById(R.id.tv_settrip_cityname)).getText().toString());
    }
}
