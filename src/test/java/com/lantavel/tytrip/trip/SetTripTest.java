package com.lantavel.tytrip.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.util.StreamHandler;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Setting the user's trip: the departure from the located city, destinations from the picker (no departure is
 * refused), the trip added (9) with its language and account book kept; then the saved trip loaded (5), edited (10)
 * and reset (17).
 */
public class SetTripTest extends TripTest {

    @Test
    public void newTripFromLocationThenEditAndReset() throws Exception {
        allowLocation();
        HomeActivity home = homeLoggedIn();
        Activity setTrip = openSetTrip(home);
        ListView rows = (ListView) setTrip.findViewById(R.id.lv_settrip);
        View start = setTrip.findViewById(R.id.tv_settrip_start1);
        assertFalse("no destination: start is off", start.isEnabled());

        row(rows, 3).findViewById(R.id.rl_settrip_city).performClick();
        pick(setTrip, "InternationalCity", "东京");
        assertTrue(start.isEnabled());
        click(setTrip, R.id.tv_settrip_start1);
        assertEquals("请选择出发城市", ShadowToast.getTextOfLatestToast());

        // the location service Home started finds the device in 上海: the departure row fills in
        locate(121.47, 31.23);
        waitFor("departure", () -> "上海".equals(cityName(rows, 1)));

        click(setTrip, R.id.tv_settrip_start1);
        waitFor("trip set", setTrip::isFinishing);
        assertEquals("设置旅程成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", user().getLevel());
        String userId = user().getName();
        assertEquals("jp", StreamHandler.loadLanguage(app(), false, userId).getFlightNo());
        assertEquals("上海-东京", StreamHandler.loadAccountBook(app(), userId).buildLabel());

        // the saved trip: loaded from the trip cards' link, 巴黎 added, 东京 deleted in edit mode, saved
        waitFor("trip cards", () -> home.findViewById(R.id.tv_setTrip) != null);
        click(home, R.id.tv_setTrip);
        Activity edit = next();
        ListView saved = (ListView) edit.findViewById(R.id.lv_settrip);
        waitFor("saved trip", () -> saved.getAdapter().getCount() == 6 && "东京".equals(cityName(saved, 3)));
        click(edit, R.id.tv_settrip_add);
        pick(edit, "InternationalCity", "巴黎");
        row(saved, 2).findViewById(R.id.tv_settrip_edit).performClick();
        advance(1000);
        View delete = row(saved, 3).findViewById(R.id.iv_settrip_del);
        assertEquals("edit mode shows the delete icon", View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals("巴黎", cityName(saved, 3));
        click(edit, R.id.tv_settrip_start2);
        waitFor("trip changed", edit::isFinishing);

        // reset: the changed trip loads (上海, 巴黎); after the reset the tools tab shows the empty-trip panel again
        click(home, R.id.tv_setTrip);
        Activity reset = next();
        ListView again = (ListView) reset.findViewById(R.id.lv_settrip);
        waitFor("saved trip", () -> "巴黎".equals(cityName(again, 3)));
        click(reset, R.id.tv_settrip_reset);
        waitFor("trip reset", () -> "0".equals(user().getLevel()));
        assertEquals("重置旅程成功， 请重新设置", ShadowToast.getTextOfLatestToast());
        assertEquals("请选择", cityName(again, 3));
        assertTrue(home.findViewById(R.id.rl_tools_emptyTrip).isShown());
    }

    private static String cityName(ListView rows, int position) {
        return ((TextView) row(rows, position).findViewById(R.id.tv_settrip_cityname)).getText().toString();
    }
}
