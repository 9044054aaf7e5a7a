package com.lantavel.tytrip.trip;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import com.lantavel.tytrip.AppTest;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.app.SAApplication;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.model.Contact;
import com.lantavel.tytrip.service.LocationService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Steps the trip tests share, done as a user (or the device) does them: the set-trip screen from Home's empty-trip
 * panel, rows of lists, cities picked in the city picker, a child screen's result handed back, a location fix, touches on
 * the trip cards, and Home's clock ticks (sent from its own thread, so waited for in real time).
 */
public abstract class TripTest extends AppTest {

    /** Logged in, the tools tab shows the empty-trip panel; a tap on it opens the set-trip screen. */
    protected static Activity openSetTrip(HomeActivity home) throws Exception {
        click(home, R.id.rb_home_tools);
        click(home, R.id.rl_tools_emptyTrip);
        return next();
    }

    /** The child screen {@code parent} asked for with startActivityForResult, started. */
    protected static Activity nextForResult(Activity parent) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(parent).peekNextStartedActivityForResult();
        assertNotNull("a screen started for a result", asked);
        return next();
    }

    /** The finished child's result delivered to {@code parent} the way the system does it. */
    protected static void deliverResult(Activity parent, Activity child) {
        ShadowActivity sc = shadowOf(child);
        Intent started = child.getIntent();
        shadowOf(parent).receiveResult(started, sc.getResultCode(), sc.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user the app keeps. */
    protected static AddressInfo user() {
        return ((SAApplication) RuntimeEnvironment.getApplication()).getUserInfo();
    }

    /** The lettered list of a tab ("DomesticCity" or "InternationalCity"), once the cities are in. */
    protected static ListView cities(Activity picker, String tab) throws Exception {
        waitFor(tab, () -> {
            android.support.v4.app.Fragment f = ((android.support.v4.app.FragmentActivity) picker)
                    .getSupportFragmentManager().findFragmentByTag(tab);
            return f != null && f.getView() != null
                    && ((ListView) f.getView().findViewById(R.id.indexableListView)).getCount() > 1;
        });
        ListView list = (ListView) ((android.support.v4.app.FragmentActivity) picker).getSupportFragmentManager()
                .findFragmentByTag(tab).getView().findViewById(R.id.indexableListView);
        assertTrue(list.isShown());
        return list;
    }

    /** The names the list shows by ListView position (the header views count as ""). */
    protected static java.util.List<String> cityNames(ListView list) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            names.add(item instanceof Contact ? ((Contact) item).getPhone() : "");
        }
        return names;
    }

    /** In the picker {@code parent} opened: the city {@code name} tapped in the tab's list, the result delivered. */
    protected static void pick(Activity parent, String tab, String name) throws Exception {
        Activity picker = nextForResult(parent);
        ListView list = cities(picker, tab);
        int position = cityNames(list).indexOf(name);
        list.performItemClick(row(list, position), position, 0);
        deliverResult(parent, picker);
    }

    /** A trip set through the set-trip screen: the departure from the domestic list, the destinations from the
     *  international one, then 开始. */
    protected static void setTrip(HomeActivity home, String from, String... to) throws Exception {
        Activity setTrip = openSetTrip(home);
        ListView rows = (ListView) setTrip.findViewById(R.id.lv_settrip);
        row(rows, 1).findViewById(R.id.rl_settrip_city).performClick();
        pick(setTrip, "DomesticCity", from);
        row(rows, 3).findViewById(R.id.rl_settrip_city).performClick();
        pick(setTrip, "InternationalCity", to[0]);
        for (int i = 1; i < to.length; i++) {
            click(setTrip, R.id.tv_settrip_add);
            pick(setTrip, "InternationalCity", to[i]);
        }
        click(setTrip, R.id.tv_settrip_start1);
        waitFor("trip set", setTrip::isFinishing);
    }

    /** The device found at (lng, lat): the location service Home started runs and gets the fix (permission given
     *  and the network provider on before Home starts, see {@link #allowLocation()}). */
    protected static void locate(double lng, double lat) throws Exception {
        Intent service;
        do {
            service = shadowOf((android.app.Application) app()).getNextStartedService();
            assertNotNull("the location service was started", service);
        } while (!LocationService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLongitude(lng);
        here.setLatitude(lat);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(here);
    }

    /** The user allows location and the device has a network location provider. */
    protected static void allowLocation() {
        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A finger drags the card at {@code position} upwards, past half its height, and lifts. */
    protected static void swipeUp(RecyclerView list, int position) {
        View card = list.findViewHolderForAdapterPosition(position).itemView;
        float x = card.getLeft() + card.getWidth() / 2f;
        float y = card.getTop() + card.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x,
                    y - i * card.getHeight() / 8f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x,
                y - 10 * card.getHeight() / 8f, 0));
        advance(1000);
    }

    /** A finger taps the card at {@code position}. */
    protected static void tap(RecyclerView list, int position) {
        View card = list.findViewHolderForAdapterPosition(position).itemView;
        float x = card.getLeft() + card.getWidth() / 2f;
        float y = card.getTop() + card.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The trip cards of the tools tab. */
    protected static RecyclerView cards(HomeActivity home) {
        return (RecyclerView) home.findViewById(R.id.rvp_tools_tripList);
    }

    /** The app's per-second clock broadcasts (action_second_update) sent so far. */
    protected static java.util.List<Intent> ticks() {
        return broadcasts(app().getString(R.string.action_second_update));
    }

    /**
     * Waits for Home's next clock tick (real time: the clock runs on its own thread) and lets it reach the views. A tick
     * is recorded as sent before it is handed to the receivers, so the wait is for a receiver registered here, after
     * the views' ones: when it has the tick, the views have had it too.
     */
    protected static void nextTick() throws Exception {
        java.util.concurrent.atomic.AtomicBoolean got = new java.util.concurrent.atomic.AtomicBoolean();
        android.content.BroadcastReceiver last = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.set(true);
            }
        };
        app().registerReceiver(last, new android.content.IntentFilter(app().getString(R.string.action_second_update)));
        try {
            waitFor("Home's clock tick", got::get);
        } finally {
            app().unregisterReceiver(last);
        }
        advance(10);
    }

    /** The broadcasts of an action sent so far (Home's clock sends from its own thread, hence the lock). */
    protected static java.util.List<Intent> broadcasts(String action) {
        java.util.List<Intent> sent = shadowOf((android.app.Application) app()).getBroadcastIntents();
        java.util.List<Intent> found = new java.util.ArrayList<>();
        synchronized (sent) {
            for (Intent i : sent) {
                if (action.equals(i.getAction())) {
                    found.add(i);
                }
            }
        }
        return found;
    }
}
