/*
 * Tests the day-by-day itinerary of a seven-city journey that began yesterday, with a hotel detail
 * on today's day and two checklist items set up on the server. The test opens the journey's card
 * and checks the header's day count, cities and date range. It then checks the checklist count and
 * that today's day is open with its hotel. The days load ten per page; pulling up loads the rest,
 * and a further pull reports no more. The last step opens day 3's editor from its edit icon.
 */
package com.lantavel.tytrip.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.AnimatedExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshAnimExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.assistant.activity.TripPlanActivity;
import com.lantavel.tytrip.assistant.activity.TripTimeListActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The day-by-day itinerary of a dated journey (its card opens it): header with days, cities and dates; the
 * checklist count; days ten a page, the next page on a pull up and "no more" past the last; today's day open with its
 * plan; a day's edit icon opens that day's editor.
 */
public class DayListTest extends AssistantTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void daysComeTenAPageWithTodayOpenAndLeadToTheDayEditor() throws Exception {
        HomeActivity home = homeLoggedIn();
        // The journey starts yesterday, so today is the second day, group 1.
        long start = System.currentTimeMillis() - DAY;
        // A departure and six destinations of two days each: the last destination ends start + 12
        // days, which makes 13 days.
        String jaid = addJourney(start, "北京:2151330", "上海:2151849", "广州:2161838", "成都:2158433", "西安:2157249",
                "东京:1118370", "首尔:1132599");
        // The detail is keyed by the jaid plus today's date with its slashes removed, so it lands
        // on day 2.
        post("/assistant/v1/addAssistantDtail", "dtails", new JSONObject().put("asid", jaid + "-" + day(start + DAY).replace("/", ""))
                .put("assistantDtail", new JSONArray().put(new JSONObject().put("type", 2).put("hotel", "和平饭店"))));
        // One item has status "1" and one "0". The count below reads 1/2, so status "1" is the
        // ticked one.
        post("/assistant/v1/addMymenu", "mids", new JSONObject().put("jaid", jaid).put("menus", new JSONArray()
                .put(new JSONObject().put("pid", "1").put("cid", "101").put("status", "1").put("name", "护照"))
                .put(new JSONObject().put("pid", "1").put("cid", "102").put("status", "0").put("name", "身份证"))));
        click(home, R.id.rb_home_assistant);
        ListView list = ((PullToRefreshListView) tab(home, R.id.ptrl_assistant_trip)).getRefreshableView();
        waitFor("journey listed", () -> list.getCount() == 2);
        tapRow(list, 1);
        Activity days = next();
        assertEquals(TripTimeListActivity.class, days.getClass());
        assertEquals("13天", text(days, R.id.tv_triptimeList_days));
        assertEquals("北京-上海-广州-成都-西安-东京-首尔", text(days, R.id.tv_triptimeList_citys));
        assertEquals(day(start) + "-" + day(start + 12 * DAY), text(days, R.id.tv_triptimeList_date));

        PullToRefreshAnimExpandableListView ptr = (PullToRefreshAnimExpandableListView) days.findViewById(R.id.ptrelv_triptime_list);
        AnimatedExpandableListView groups = ptr.getRefreshableView();
        // Only the first page of ten days loads at first.
        waitFor("first ten days", () -> groups.getExpandableListAdapter().getGroupCount() == 10);
        waitFor("checklist count", () -> "1/2".equals(text(days, R.id.tv_triptimelist_right)));
        assertTrue("today's day is open", groups.isGroupExpanded(1));
        // The hotel set up for today shows as the first child row of group 1.
        assertEquals("和平饭店", ((TextView) row(groups, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)))
                .findViewById(R.id.tv_triptime_hotelname)).getText().toString());

        pullUp(ptr);
        // The second page adds the last three days: 10 + 3 = 13.
        waitFor("next page", () -> groups.getExpandableListAdapter().getGroupCount() == 13);
        pullUp(ptr);
        // A pull past day 13 brings no rows, only the "没有更多数据了" toast.
        waitFor("no more days", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(row(groups, groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)))
                .findViewById(R.id.iv_triptime_edit).performClick());
        Activity plan = next();
        assertEquals(TripPlanActivity.class, plan.getClass());
        // The editor's title is "D" plus the day number (group 2 is D3), two spaces, then that
        // day's date.
        assertEquals("D3  " + day(start + 2 * DAY), text(plan, R.id.tv_title_name));
    }
}
