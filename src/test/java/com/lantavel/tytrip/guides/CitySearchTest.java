/*
 * Logged in, the test opens the more-cities screen and picks a region, then opens the city search
 * from it. It checks a no-match reply, blank input, a match that opens the guide's details, and
 * the history shown on reopening. texts() joins every TextView under a view with '|', and most
 * checks read that string.
 */
package com.lantavel.tytrip.guides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.tools.activity.CityMoreActivity;
import com.lantavel.tytrip.tools.activity.CitySearchActivity;
import com.lantavel.tytrip.tools.activity.PracticalStrategyDetailsActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** More cities by region (hot cities 91) and the guide city search (70; no match told) with its history per user. */
public class CitySearchTest extends GuidesTestBase {

    @Test
    public void regionsListTheirCitiesAndSearchFindsACityAndKeepsIt() throws Exception {
        HomeActivity home = homeLoggedIn();
        Activity more = moreCities(home);
        assertEquals(CityMoreActivity.class, more.getClass());
        GridView top = more.findViewById(R.id.gvfsv_ac_practical_strategy_more_top_city);
        ListView regions = more.findViewById(R.id.lv_ac_practical_strategy_more_type);
        // Child 1 is the second region in the list, and its check box switches the top-city grid.
        regions.getChildAt(1).findViewById(R.id.cb_item_city_list_type).performClick();
        // Because every text is followed by '|', this checks that the first city is exactly 巴黎.
        assertTrue(texts(top), texts(top).startsWith("巴黎|"));

        click(more, R.id.ll_ac_practical_strategy_more_search);
        Activity search = next();
        assertEquals(CitySearchActivity.class, search.getClass());
        EditText input = search.findViewById(R.id.et_ac_city_search);
        ListView results = search.findViewById(R.id.lv_ac_city_search_list);
        input.setText("火星");
        // A miss must show the no-result view and hide the results list.
        waitFor("no 火星", () -> search.findViewById(R.id.tv_ac_city_search_no).isShown() && !results.isShown());
        assertEquals("the server's message", "未找到相关结果", ShadowToast.getTextOfLatestToast());
        // Blank input starts no search, so the loading view stays GONE.
        input.setText("   ");
        assertEquals("blanks: no search, the (empty) history", View.GONE,
                search.findViewById(R.id.ll_ac_city_search_loading).getVisibility());
        input.setText("东京");
        waitFor("东京 found", () -> results.getAdapter().getCount() > 0);
        results.performItemClick(results.getChildAt(0), 0, 0);
        Activity details = next();
        assertEquals(PracticalStrategyDetailsActivity.class, details.getClass());
        TextView name = details.findViewById(R.id.tv_ac_practical_strategy_details_name);
        waitFor("the guide's details", () -> "东京".equals(name.getText().toString()));

        // The more-cities screen is still open beneath. Reopening search with empty input lists
        // the history, which must now hold 东京.
        click(more, R.id.ll_ac_practical_strategy_more_search);
        ListView history = next().findViewById(R.id.lv_ac_city_search_list);
        assertTrue(texts(history), texts(history).contains("东京"));
    }
}
