/*
 * Tests building a journey on CreateJourneyActivity, opened from the empty assistant tab. Saving
 * is first tried with no departure city and refused. Each city comes from CityListActivity through
 * pickCity, which searches, picks the first hit and hands the result back. Changing the departure
 * date moves the later rows' dates along. A fourth row is added and then deleted, and after the
 * save the tab lists the three cities joined by "-".
 */
package com.lantavel.tytrip.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.CityListActivity;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.adapter.CityAdapter;
import com.lantavel.tytrip.assistant.activity.CreateJourneyActivity;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Create a journey from the assistant tab: a departure and destinations picked in the city picker, a leave
 * date changed on the date wheels (later rows move along), a row added and deleted, saved; the list shows it. Saving
 * without a departure city is refused.
 */
public class CreateJourneyTest extends AssistantTest {

    /** Taps {@code view}, searches the city picker for {@code name}, picks the first hit and hands the result back. */
    static void pickCity(Activity from, View view, String name) throws Exception {
        assertTrue(view.performClick());
        Activity picker = next();
        assertEquals(CityListActivity.class, picker.getClass());
        click(picker, R.id.ll_searchTitle);
        ((EditText) picker.findViewById(R.id.et_searchTitle_input)).setText(name);
        final ListView hits = (ListView) picker.findViewById(R.id.lv_citylist_search);
        // The hit list carries header or footer rows, so its adapter is a HeaderViewListAdapter.
        // The CityAdapter inside it is unwrapped to tell when the search has results.
        CityAdapter cities = (CityAdapter) ((HeaderViewListAdapter) hits.getAdapter()).getWrappedAdapter();
        waitFor("cities found", () -> !cities.isEmptyResult());
        tapRow(hits, 0);
        // Picking a hit must finish the picker before its result is handed to the calling screen.
        assertTrue(picker.isFinishing());
        giveResult(from, picker);
    }

    static TextView text(ListView rows, int row, int id) {
        return (TextView) row(rows, row).findViewById(id);
    }

    @Test
    public void journeyIsBuiltFromPickedCitiesAndSaved() throws Exception {
        HomeActivity home = homeLoggedIn();
        click(home, R.id.rb_home_assistant);
        waitFor("empty list", () -> tab(home, R.id.rl_assistant_empty).isShown());
        assertTrue(tab(home, R.id.rl_assistant_empty).performClick());
        Activity create = next();
        assertEquals(CreateJourneyActivity.class, create.getClass());
        ListView rows = (ListView) create.findViewById(R.id.lv_ac_create_journey);

        click(create, R.id.ll_title_right);
        assertEquals("请选择出发城市", ShadowToast.getTextOfLatestToast());

        long today = System.currentTimeMillis();
        pickCity(create, text(rows, 0, R.id.tv_item_create_journey_city), "北京");
        pickCity(create, text(rows, 1, R.id.tv_item_create_journey_city), "东京");
        // Tapping row 1's add text inserts a new destination as row 2.
        pickCity(create, text(rows, 1, R.id.tv_item_create_journey_add), "首尔");
        assertEquals("首尔", text(rows, 2, R.id.tv_item_create_journey_city).getText().toString());
        // With departure today, row 1 leaves two days later and row 2 arrives on the day after
        // that, so today + 3 days.
        assertEquals("到达: " + day(today + 3 * DAY), text(rows, 2, R.id.tv_item_create_journey_start_date).getText().toString());

        // the departure two days later on the day wheel (it turns round within the month): the other rows move along
        assertTrue(text(rows, 0, R.id.tv_item_create_journey_start_date).performClick());
        View wheels = popupView();
        // Dragging the day wheel by -80 moves it two days forward.
        drag(wheels.findViewById(R.id.wv_pop_time_select_3), -80);
        wheels.findViewById(R.id.tv_pop_time_select_query).performClick();
        Calendar c = Calendar.getInstance();
        // This is the wheel's day two ahead, wrapping within the month. Day 15 of a 30-day month
        // gives (15 + 1) % 30 + 1 = 17; day 29 gives 1; day 30 gives 2. The month itself stays
        // unchanged.
        c.set(Calendar.DAY_OF_MONTH, (c.get(Calendar.DAY_OF_MONTH) + 1) % c.getActualMaximum(Calendar.DAY_OF_MONTH) + 1);
        long departure = c.getTimeInMillis();
        assertEquals("出发: " + day(departure), text(rows, 0, R.id.tv_item_create_journey_start_date).getText().toString());
        // The later dates keep their offsets from the new departure: row 1 leaves 2 days after it,
        // and row 2 arrives 3 days after it.
        assertEquals("离开: " + day(departure + 2 * DAY), text(rows, 1, R.id.tv_item_create_journey_end_date).getText().toString());
        assertEquals("到达: " + day(departure + 3 * DAY), text(rows, 2, R.id.tv_item_create_journey_start_date).getText().toString());

        // Adding after row 2 appends 巴黎 as a fourth row.
        pickCity(create, text(rows, 2, R.id.tv_item_create_journey_add), "巴黎");
        assertEquals(4, rows.getCount());
        // The edit text shows delete icons on the rows, and deleting row 3 takes 巴黎 out again.
        assertTrue(text(rows, 1, R.id.tv_item_create_journey_edit).performClick());
        assertTrue(row(rows, 3).findViewById(R.id.iv_item_create_journey_delete).performClick());
        assertEquals(3, rows.getCount());

        click(create, R.id.ll_title_right);
        waitFor("saved", create::isFinishing);
        ListView list = ((PullToRefreshListView) tab(home, R.id.ptrl_assistant_trip)).getRefreshableView();
        // The tab only lists the new journey once Home is resumed, as when the user comes back to
        // it.
        backTo(home);
        waitFor("new journey listed", () -> list.getCount() == 2);
        // Row 0 of the tab's list is not a journey, so the new journey sits at row 1.
        assertEquals("北京-东京-首尔", text(list, 1, R.id.tv_assistantTrip_citys).getText().toString());
    }
}
