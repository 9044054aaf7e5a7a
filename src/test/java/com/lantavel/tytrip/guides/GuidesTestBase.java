package com.lantavel.tytrip.guides;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.app.SAApplication;
import com.lantavel.tytrip.trip.TripTest;

/**
 * Steps the guide, visa and navigation tests share (the trip is set with TripTest's setTrip): logging in on the
 * screen the app opened, the more-cities screen reached from the tools tab, the last popup, the texts a list shows.
 */
abstract class GuidesTestBase extends TripTest {

    /** On the login screen the app opened: the registered phone and password typed, 登录. */
    static void logIn(Activity login, String phone) throws Exception {
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("secret12");
        click(login, R.id.tv_login_login);
        waitFor("login", () -> ((SAApplication) app()).getUserInfo() != null);
    }

    /** Tools tab → 实用攻略 with no trip: the guide screen gives way to the more-cities screen, shown with Asia's cities. */
    static Activity moreCities(HomeActivity home) throws Exception {
        click(home, R.id.rb_home_tools);
        click(home, R.id.til_tools_strategy);
        assertTrue(next().isFinishing());
        Activity more = next();
        GridView top = more.findViewById(R.id.gvfsv_ac_practical_strategy_more_top_city);
        waitFor("Asia's cities", () -> top.getAdapter().getCount() > 0);
        advance(20);
        return more;
    }

    /** Every text the views under {@code view} show, in order, once the looper has laid them out. */
    static String texts(View view) {
        advance(20);
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
