package com.lantavel.tytrip.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.activity.SetTripActivity;
import com.lantavel.tytrip.tools.activity.WeatherDetailListActivity;
import com.lantavel.tytrip.tools.activity.WeatherListActivity;
import com.lantavel.tytrip.tools.adapter.TabPagerAdapter;
import com.lantavel.tytrip.util.StreamHandler;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import org.junit.Test;

/**
 * The trip's weather: a card hidden by swiping it up (7), the weather list opened from a card (6; the hidden city
 * marked, a tap shows it again with 7, the located city's dot, local times from Home's clock, the set-trip link), and
 * the detail pager (11; the five days of the week, the wind, the clock, a page per shown city, the expand and collapse animation).
 */
public class WeatherTest extends TripTest {

    @Test
    public void hiddenCityShownAgainAndDetailPagerShowsTheWeek() throws Exception {
        allowLocation();
        HomeActivity home = homeLoggedIn();
        setTrip(home, "上海", "东京", "巴黎");
        waitFor("trip cards", () -> cards(home) != null && cards(home).getAdapter().getItemCount() == 3);
        locate(121.47, 31.23);
        waitFor("located in 上海", () -> StreamHandler.loadCityLocation(app()) != null);

        // 东京's card swiped away
        advance(100);
        swipeUp(cards(home), 1);
        waitFor("card hidden", () -> cards(home).getAdapter().getItemCount() == 2);

        // a tap on a card opens the weather list: 东京 marked hidden, the dot on 上海
        tap(cards(home), 0);
        Activity list = nextForResult(home);
        assertEquals(WeatherListActivity.class, list.getClass());
        ListView rows = (ListView) list.findViewById(R.id.lv_weather_list);
        waitFor("weather from the server", () -> shadowOf(list).getResultCode() == WeatherListActivity.RESULT_UPDATED);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("东京", ((TextView) row(rows, 1).findViewById(R.id.tv_weatherList_city)).getText().toString());
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.ll_weatherlist_hide).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.tv_weatherList_location).getVisibility());
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.tv_weatherList_location).getVisibility());
        nextTick();
        String tokyoTime = ((TextView) row(rows, 1).findViewById(R.id.tztv_weatherList_time)).getText().toString();
        assertTrue(tokyoTime + " is Tokyo's time by Home's clock", recentTickTimes("Asia/Tokyo", "HH:mm").contains(tokyoTime));

        // a hidden city opens no page: the tap shows it again
        row(rows, 1).findViewById(R.id.rv_weatherList_item).performClick();
        waitFor("shown again", () -> row(rows, 1).findViewById(R.id.ll_weatherlist_hide).getVisibility() == View.GONE);

        // the detail pager opens on 东京: its weather and week from 11, its clock, one page per city
        row(rows, 1).findViewById(R.id.rv_weatherList_item).performClick();
        Activity detail = next();
        assertEquals(WeatherDetailListActivity.class, detail.getClass());
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_weatherDetail);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        TabPagerAdapter pages = (TabPagerAdapter) pager.getAdapter();
        assertEquals("the located city's page", R.drawable.location_weatherdetail, pages.getIconResId(0));
        assertEquals(R.drawable.dot_weatherdetail, pages.getIconResId(1));
        View tokyo = page(pager, 1);
        waitFor("东京's detail", () -> "55%".equals(text(tokyo, R.id.tv_weatherdetail_humidity)));
        ViewGroup week = (ViewGroup) tokyo.findViewById(R.id.ll_weatherDetail_weeks);
        assertEquals("today first", "今天", text(week.getChildAt(0), R.id.tv_weatherweek_date));
        assertEquals("the five days the screen lays out, four dividers", 9, week.getChildCount());
        assertEquals("东京's wind", "21千米/时", text(tokyo, R.id.tv_weatherdetail_uv));
        nextTick();
        String clock = text(tokyo, R.id.tztv2_weatherDetail_time);
        assertTrue(clock + " is Tokyo's date and time", recentTickTimes("Asia/Tokyo", "MM-dd HH:mm").contains(clock));
        advance(1000);
        assertEquals("expanded", View.VISIBLE, detail.findViewById(R.id.rl_weatherDetail_bottom).getVisibility());

        // to 巴黎 and back: each page shows its week once
        pager.setCurrentItem(2);
        advance(500);
        View paris = page(pager, 2);
        waitFor("巴黎's detail", () -> "72%".equals(text(paris, R.id.tv_weatherdetail_humidity)));
        pager.setCurrentItem(1);
        advance(500);
        waitFor("东京 again", () -> "55%".equals(text(page(pager, 1), R.id.tv_weatherdetail_humidity)));
        assertEquals(9, ((ViewGroup) page(pager, 1).findViewById(R.id.ll_weatherDetail_weeks)).getChildCount());

        // Back plays the collapse, then the pager closes
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        advance(1000);
        assertTrue(detail.isFinishing());

        // the set-trip link; closing the list hands 601 back and the tools tab shows 东京's card again
        click(list, R.id.ll_weatherlist_right);
        assertEquals(SetTripActivity.class.getName(),
                shadowOf((android.app.Application) app()).getNextStartedActivity().getComponent().getClassName());
        click(list, R.id.ll_weatherlist_back);
        assertEquals(WeatherListActivity.RESULT_UPDATED, shadowOf(list).getResultCode());
        deliverResult(home, list);
        waitFor("东京's card back", () -> cards(home).getAdapter().getItemCount() == 3);
    }

    /** The page view the pager shows at {@code position}. */
    private static View page(ViewPager pager, int position) {
        return ((TabPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The last two clock ticks Home sent, formatted in a city's zone. */
    private static List<String> recentTickTimes(String zone, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        List<android.content.Intent> ticks = ticks();
        List<String> times = new java.util.ArrayList<>();
        for (int i = Math.max(0, ticks.size() - 2); i < ticks.size(); i++) {
            times.add(format.format(new Date(ticks.get(i).getLongExtra("BeiJingMill", 0))));
        }
        return times;
    }
}
