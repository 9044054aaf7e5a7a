package com.lantavel.tytrip.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshAnimExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantavel.tytrip.AppTest;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.app.SAApplication;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.GraphicsMode;

/**
 * Helpers of the assistant tab's tests: journeys put on the stand-in server as set-up, the way from Home's assistant
 * tab to a journey's days and a day's editor, the user's gestures on lists (pulls, row taps and long presses), the
 * shown popup, results handed back as the system does.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AssistantTest extends AppTest {

    static final long DAY = 86400000L;

    static String day(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(new Date(millis));
    }

    static String userId() {
        return ((SAApplication) app()).getUserInfo().getName();
    }

    /**
     * Set-up, not under test: a journey of the user on the server, the departure on {@code start} and each destination
     * two days ({@code null} start: no dates). Cities as "name:woeid". Returns its jaid.
     */
    static String addJourney(Long start, String... cities) throws Exception {
        JSONArray citys = new JSONArray();
        for (int i = 0; i < cities.length; i++) {
            String[] c = cities[i].split(":");
            JSONObject city = new JSONObject().put("cityName", c[0]).put("cityWoeid", c[1]);
            city.put("startTime", start == null ? "" : day(start + (i == 0 ? 0 : (2 * i - 1) * DAY)));
            city.put("endTime", start == null || i == 0 ? "" : day(start + 2 * i * DAY));
            citys.put(city);
        }
        return new JSONObject(post("/assistant/v1/addNewJourneyDate", "dates",
                new JSONObject().put("userId", userId()).put("citys", citys))).getString("jaid");
    }

    /** Set-up, not under test: a form POST of one field to the server; returns the answer. */
    static String post(String path, String field, Object json) throws Exception {
        try (Response r = new OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(apiserver.ApiServer.ensureStarted() + path)
                .post(new FormBody.Builder().add(field, json.toString()).build()).build()).execute()) {
            assertEquals(200, r.code());
            return r.body().string();
        }
    }

    /** A view of Home's assistant tab (other tabs have views with the same ids). */
    static View tab(HomeActivity home, int id) {
        View v = home.getSupportFragmentManager().findFragmentByTag("AssistantFragment").getView().findViewById(id);
        assertNotNull("view " + id, v);
        return v;
    }

    /** Home's assistant tab → the card of a new journey Beijing → Tokyo dated from {@code start} → its days. */
    static Activity openDays(HomeActivity home, long start) throws Exception {
        addJourney(start, "北京:2151330", "东京:1118370");
        click(home, R.id.rb_home_assistant);
        ListView list = ((PullToRefreshListView) tab(home, R.id.ptrl_assistant_trip)).getRefreshableView();
        waitFor("journey listed", () -> list.getCount() == 2);
        tapRow(list, 1);
        Activity days = next();
        waitFor("days", () -> groups(days).getExpandableListAdapter().getGroupCount() > 0);
        return days;
    }

    static ExpandableListView groups(Activity days) {
        return ((PullToRefreshAnimExpandableListView) days.findViewById(R.id.ptrelv_triptime_list)).getRefreshableView();
    }

    /** The view of day {@code group}'s row {@code child} (-1: the day's own row) in the itinerary. */
    static View dayRow(Activity days, int group, int child) {
        ExpandableListView groups = groups(days);
        return row(groups, groups.getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child)));
    }

    /** The day editor of day {@code group}, opened with its edit icon. */
    static Activity editDay(Activity days, int group) throws Exception {
        assertTrue(dayRow(days, group, -1).findViewById(R.id.iv_triptime_edit).performClick());
        return next();
    }

    static void tapRow(AbsListView list, int position) {
        View v = row(list, position);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        advance(100);
    }

    static void longPressRow(AbsListView list, int position) {
        View v = row(list, position);
        list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
        advance(100);
    }

    /** The adapter's rows of a list, without its header and footer rows. */
    static int items(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The user scrolls the list to its end and pulls it up further. */
    static void pullUp(PullToRefreshBase<?> ptr) {
        AbsListView list = ptr.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        advance(100);
        list.scrollListBy(list.getHeight());
        advance(100);
        drag(ptr, -400);
    }

    /** The content of the popup window the app shows now, or null. */
    static View shownPopup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p.getContentView() : null;
    }

    /** The content of the popup window the app shows now. */
    static View popupView() {
        View v = shownPopup();
        assertNotNull("a popup is shown", v);
        return v;
    }

    /** Taps row {@code index} of the option list popup. */
    static void pickOption(int index) {
        ListView options = (ListView) popupView().findViewById(R.id.lv_pop_list);
        advance(100);
        options.performItemClick(options.getChildAt(index), index, index);
        advance(100);
    }

    /** The user comes back to {@code activity} from the screens above it: paused and stopped before, started and resumed now. */
    static void backTo(Activity activity) throws Exception {
        Field f = ShadowActivity.class.getDeclaredField("controller");
        f.setAccessible(true);
        ((ActivityController<?>) f.get(shadowOf(activity))).pause().stop().restart().start().resume().postResume();
        advance(100);
    }
}
