/*
 * Drives the tools tab's guide tile twice through Robolectric. With no trip, the guide screen
 * finishes at once and CityMoreActivity is started after it. After setTrip with 北京 and 东京, the
 * guide list stays open and starts PracticalStrategyDetailsActivity for 东京 by itself.
 */
package com.lantavel.tytrip.guides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.tools.activity.CityMoreActivity;
import com.lantavel.tytrip.tools.activity.PracticalStrategyDetailsActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The guides of the user's trip (69) from the tools tab's 实用攻略 tile: no trip → the city picker; one city → its details. */
public class TripGuidesTest extends GuidesTestBase {

    @Test
    public void tripWithOneCityOpensItsGuideAndNoTripOpensTheCityPicker() throws Exception {
        HomeActivity home = homeLoggedIn();
        click(home, R.id.rb_home_tools);
        click(home, R.id.til_tools_strategy);
        Activity guides = next();
        // The guide screen must already be finishing. The activity started after it must be the
        // city picker, so the two next() calls are read in this order.
        assertTrue("no trip: the guide screen gives way", guides.isFinishing());
        assertEquals(CityMoreActivity.class, next().getClass());

        setTrip(home, "北京", "东京");
        click(home, R.id.til_tools_strategy);
        Activity list = next();
        // The details screen is started after a load, so the loop advances the clock 100 ms at a
        // time. It peeks at the next started intent without taking it, which leaves that intent
        // for the next() call below.
        waitFor("the one guide opened", () -> {
            advance(100);
            Intent top = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return top != null && top.getComponent() != null
                    && PracticalStrategyDetailsActivity.class.getName().equals(top.getComponent().getClassName());
        });
        // Unlike the no-trip case, the list stays open behind the details.
        assertFalse(list.isFinishing());
        Activity details = next();
        assertEquals(PracticalStrategyDetailsActivity.class, details.getClass());
        // The details name must be the last city passed to setTrip.
        assertEquals("东京", ((TextView) details.findViewById(R.id.tv_ac_practical_strategy_details_name)).getText().toString());
    }
}
