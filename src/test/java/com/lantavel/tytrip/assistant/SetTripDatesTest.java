package com.lantavel.tytrip.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.assistant.activity.SetTripTimeActivity;
import com.lantavel.tytrip.assistant.activity.TripTimeListActivity;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.junit.Test;

/**
 * Trip dates of a journey without dates (its card opens them): a new departure date moves every later date
 * along; the arrival wheel of a city offers no day before the previous city's leave date; saved, the day-by-day
 * itinerary opens.
 */
public class SetTripDatesTest extends AssistantTest {

    static String text(ListView rows, int row, int id) {
        return ((TextView) row(rows, row).findViewById(id)).getText().toString();
    }

    /** Opens the date wheels with a tap on {@code view}, turns the day wheel {@code rows} rows and confirms. */
    static void turnDay(View view, int rows) {
        view.performClick();
        View wheels = popupView();
        drag(wheels.findViewById(R.id.wv_pop_time_select_3), -40 * rows);
        wheels.findViewById(R.id.tv_pop_time_select_query).performClick();
    }

    @Test
    public void laterDatesMoveAlongAndSavedDatesOpenTheDays() throws Exception {
        HomeActivity home = homeLoggedIn();
        addJourney(null, "北京:2151330", "东京:1118370", "首尔:1132599");
        click(home, R.id.rb_home_assistant);
        ListView list = ((PullToRefreshListView) tab(home, R.id.ptrl_assistant_trip)).getRefreshableView();
        waitFor("journey listed", () -> list.getCount() == 2);
        assertEquals("未设置旅期", text(list, 1, R.id.tv_assistantTrip_times));
        tapRow(list, 1);
        Activity dates = next();
        assertEquals(SetTripTimeActivity.class, dates.getClass());
        ListView rows = (ListView) dates.findViewById(R.id.lv_set_triptime);

        turnDay(row(rows, 0).findViewById(R.id.tv_settriptime_start), 2);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, (c.get(Calendar.DAY_OF_MONTH) + 1) % c.getActualMaximum(Calendar.DAY_OF_MONTH) + 1);
        long departure = c.getTimeInMillis();
        assertEquals("出发: " + day(departure), text(rows, 0, R.id.tv_settriptime_start));
        assertEquals("离开: " + day(departure + 2 * DAY), text(rows, 1, R.id.tv_settriptime_arrival));
        assertEquals("到达: " + day(departure + 3 * DAY), text(rows, 2, R.id.tv_settriptime_start));
        assertEquals("离开: " + day(departure + 4 * DAY), text(rows, 2, R.id.tv_settriptime_arrival));

        // turning Seoul's arrival back finds no day before Tokyo's leave date
        turnDay(row(rows, 2).findViewById(R.id.tv_settriptime_start), -1);
        String arrival = text(rows, 2, R.id.tv_settriptime_start).substring(4);
        assertFalse(arrival + " before " + day(departure + 2 * DAY), arrival.compareTo(day(departure + 2 * DAY)) < 0);

        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");
        long first = f.parse(day(departure)).getTime();
        long last = f.parse(text(rows, 2, R.id.tv_settriptime_arrival).substring(4)).getTime();

        click(dates, R.id.ll_title_right);
        waitFor("saved", dates::isFinishing);
        Activity days = next();
        assertEquals(TripTimeListActivity.class, days.getClass());
        assertEquals(Math.round((last - first) / (double) DAY) + 1 + "天",
                ((TextView) days.findViewById(R.id.tv_triptimeList_days)).getText().toString());
        assertEquals("北京-东京-首尔", ((TextView) days.findViewById(R.id.tv_triptimeList_citys)).getText().toString());
    }
}
