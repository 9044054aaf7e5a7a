/*
 * Tests the plan editor of a journey's first day, opened from its edit icon on the days screen.
 * Saving a departure place with no transport is refused. Then a transport, a departure time, a
 * reminder, a place with its times and a remark are set. The save schedules one alarm two hours
 * before the departure. The day's three rows, transport, place and remark, are read back from the
 * days screen once the result is handed back.
 */
package com.lantavel.tytrip.assistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.assistant.activity.PlacesSearchActivity;
import java.text.SimpleDateFormat;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/**
 * One day's plan from its edit icon: a departure place without a transport is refused; transport from the
 * server's list, departure time on the wheels, a reminder two hours before, a place with its times, a remark; saved,
 * the day list shows the day with its reminder and the alarm is set.
 */
public class DayPlanTest extends AssistantTest {

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void dayPlanIsSavedWithItsReminderAlarm() throws Exception {
        HomeActivity home = homeLoggedIn();
        // The journey starts two days ahead, so the day's 10:00 departure and its 08:00 reminder
        // both lie in the future.
        long start = System.currentTimeMillis() + 2 * DAY;
        Activity days = openDays(home, start);
        Activity plan = editDay(days, 0);

        ((EditText) plan.findViewById(R.id.et_tripplan_departing)).setText("G101");
        click(plan, R.id.ll_title_right);
        // Only a departure place has been typed, so the save is refused for want of a transport.
        assertEquals("请选择交通工具", ShadowToast.getTextOfLatestToast());

        click(plan, R.id.ll_tripplan_traffic);
        waitFor("transport options", () -> shownPopup() != null && shownPopup().findViewById(R.id.lv_pop_list) != null);
        // The transport popup comes from the server's list, so the test waits for it; option 1 is
        // 火车.
        pickOption(1);
        assertEquals("火车", text(plan.getWindow().getDecorView(), R.id.tv_tripplan_traffic));
        click(plan, R.id.ll_tripplan_time);
        // The hour wheel moves one hour per 40 px, so 10 steps turn it to 10:00.
        drag(popupView().findViewById(R.id.wv_pop_time_select_11), -40 * 10);
        popupView().findViewById(R.id.tv_pop_time_select_query1).performClick();
        assertEquals("10:00", text(plan.getWindow().getDecorView(), R.id.tv_tripplan_time));
        click(plan, R.id.cb_tripplan_clock);
        // Option 1 of the reminder list is the two-hour one checked in the alarm's time below.
        pickOption(1);

        click(plan, R.id.tv_tripplan_addplace);
        Activity places = next();
        assertEquals(PlacesSearchActivity.class, places.getClass());
        ListView found = ((PullToRefreshListView) places.findViewById(R.id.lv_searchPlace)).getRefreshableView();
        // The place list loads from the server; the test waits for more than two rows and takes
        // row 1.
        waitFor("places", () -> found.getCount() > 2);
        tapRow(found, 1);
        giveResult(plan, places);
        View route = ((android.view.ViewGroup) plan.findViewById(R.id.ll_tripplan_route)).getChildAt(0);
        String place = text(route, R.id.tv_tripplan_routename);
        route.findViewById(R.id.tv_tripplan_starttime).performClick();
        // Nine hours on the wheel set the place's start to 09:00, and its end follows two hours
        // later at 11:00.
        drag(popupView().findViewById(R.id.wv_pop_time_select_11), -40 * 9);
        popupView().findViewById(R.id.tv_pop_time_select_query1).performClick();
        assertEquals("11:00", text(route, R.id.tv_tripplan_endtime));
        ((EditText) plan.findViewById(R.id.et_tripplan_remark)).setText("带好护照");

        click(plan, R.id.ll_title_right);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        waitFor("reminder alarm set", () -> alarms.getScheduledAlarms().size() == 1);
        long departure = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(day(start) + " 10:00").getTime();
        // The reminder fires two hours before departure: 10:00 - 2 h = 08:00 of the first day.
        assertEquals(departure - 2 * 3600000L, alarms.getScheduledAlarms().get(0).getTriggerAtMs());
        waitFor("saved", plan::isFinishing);
        giveResult(days, plan);

        // Once the result is back, the edited day opens again, and its three children are the
        // transport, the place and the remark in that order.
        waitFor("the day is open again", () -> groups(days).isGroupExpanded(0));
        assertEquals(3, groups(days).getExpandableListAdapter().getChildrenCount(0));
        View traffic = dayRow(days, 0, 0);
        assertEquals("火车", text(traffic, R.id.tv_vehicle_name));
        assertEquals("10:00", text(traffic, R.id.tv_triptime_traffictime));
        assertEquals("reminder shown", View.VISIBLE, traffic.findViewById(R.id.iv_triptime_trafficclock).getVisibility());
        assertEquals(place, text(dayRow(days, 0, 1), R.id.tv_triptime_routeplace));
        assertEquals("09:00-11:00", text(dayRow(days, 0, 1), R.id.tv_triptime_routetime));
        assertEquals("带好护照", text(dayRow(days, 0, 2), R.id.tv_triptime_remaks));
    }
}
