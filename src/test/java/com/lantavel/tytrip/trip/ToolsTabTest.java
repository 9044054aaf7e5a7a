package com.lantavel.tytrip.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.activity.LoginRegistrationActivity;
import com.lantavel.tytrip.activity.SetTripActivity;
import com.lantavel.tytrip.tools.activity.EntryVisaHomeActivity;
import com.lantavel.tytrip.tools.activity.MapNavigationNewActivity;
import com.lantavel.tytrip.tools.activity.PracticalStrategyNewActivity;
import com.lantavel.tytrip.tools.activity.RateCalActivity;
import com.lantavel.tytrip.tools.activity.TranslationActivity;
import com.lantavel.tytrip.widget.TimeZoneClock;
import java.util.List;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Home's tools tab: each tile opens its tool (the account book and the empty-trip panel ask a logged-out user to log in
 * first); with a trip, the trip cards show each city's weather and local time (6), and the server's time (79) drives
 * Home's per-second clock that turns the cards' clocks.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTabTest extends TripTest {

    @Test
    public void tilesOpenToolsAndTripCardsShowWeatherAndRunningClocks() throws Exception {
        String phone = newPhone();
        register(phone, "secret12");
        HomeActivity home = home();
        assertTrue("no user: the empty-trip panel", home.findViewById(R.id.rl_tools_emptyTrip).isShown());
        int[] tiles = {R.id.til_tools_strategy, R.id.til_tools_visa, R.id.til_tools_calculation,
                R.id.til_tools_translation, R.id.til_tools_navigation, R.id.til_tools_accounting};
        Class<?>[] tools = {PracticalStrategyNewActivity.class, EntryVisaHomeActivity.class, RateCalActivity.class,
                TranslationActivity.class, MapNavigationNewActivity.class, LoginRegistrationActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            Intent opened = shadowOf((android.app.Application) app()).getNextStartedActivity();
            assertEquals(tools[i].getName(), opened.getComponent().getClassName());
        }

        // the empty-trip panel: log in first, then it opens the set-trip screen
        click(home, R.id.rl_tools_emptyTrip);
        Activity login = next();
        assertEquals(LoginRegistrationActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("secret12");
        click(login, R.id.tv_login_login);
        waitFor("login", () -> user() != null);
        setTrip(home, "上海", "东京", "巴黎");

        // the trip cards: one per city with its weather
        waitFor("trip cards", () -> cards(home) != null && cards(home).getAdapter().getItemCount() == 3);
        RecyclerView cards = cards(home);
        advance(100);
        View tokyo = cards.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("东京", ((TextView) tokyo.findViewById(R.id.tv_tools_city)).getText().toString());
        assertEquals("晴", ((TextView) tokyo.findViewById(R.id.tv_tools_weather_des)).getText().toString());
        assertEquals("20℃", ((TextView) tokyo.findViewById(R.id.tv_tools_temperature)).getText().toString());

        // the clock: Home ticks each second from the server's time, the cards' clocks follow
        nextTick();
        nextTick();
        List<Intent> ticks = ticks();
        long last = ticks.get(ticks.size() - 1).getLongExtra("BeiJingMill", 0);
        assertEquals(1000, last - ticks.get(ticks.size() - 2).getLongExtra("BeiJingMill", 0));
        TimeZoneClock clock = (TimeZoneClock) tokyo.findViewById(R.id.tzc_tools_clock);
        Bitmap first = drawn(clock);
        nextTick();
        assertFalse("the second hand moved", first.sameAs(drawn(clock)));

        // back on the tab, the server's time (79) sets the clock again
        String setClock = app().getString(R.string.action_default_clockSecondUpdate);
        int sets = broadcasts(setClock).size();
        click(home, R.id.rb_home_mine);
        click(home, R.id.rb_home_tools);
        waitFor("server time", () -> broadcasts(setClock).size() > sets);

        click(home, R.id.tv_setTrip);
        assertEquals(SetTripActivity.class.getName(),
                shadowOf((android.app.Application) app()).getNextStartedActivity().getComponent().getClassName());
    }

    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
