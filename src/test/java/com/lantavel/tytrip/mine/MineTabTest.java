/*
 * Runs the mine tab from a signed-out start through sign-in and its row actions. A newly
 * registered phone logs in from the screen that "my collections" redirects to. The tab then shows
 * a name built from the phone, counts a 1 MB file in the guide image folder in the cache size, and
 * deletes it after the confirm popup. Each row's target activity, the market intent for rating and
 * the share popup are then checked in turn. megabytes parses the size label, so these checks
 * depend on its "MB" suffix.
 */
package com.lantavel.tytrip.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.activity.LoginRegistrationActivity;
import com.lantavel.tytrip.app.SAApplication;
import com.lantavel.tytrip.mine.activity.AboutActivity;
import com.lantavel.tytrip.mine.activity.MyCacheActivity;
import com.lantavel.tytrip.mine.activity.MyCollectActivity;
import com.lantavel.tytrip.mine.activity.MyMessageActivity;
import com.lantavel.tytrip.mine.activity.SettingsActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The mine tab: signed out it shows the login icon and sends "my collections" to the login screen; signed in it shows
 * the user's name, the cache size (a kept guide image counted) and clears it after the confirm; its rows open their
 * screens, "rate us" asks the market, share opens the share popup with the server's content (57).
 */
public class MineTabTest extends MineTestBase {

    @Test
    public void mineTabShowsUserCacheRowsRateAndShare() throws Exception {
        String phone = newPhone();
        register(phone, "secret12");
        HomeActivity home = home();
        click(home, R.id.rb_home_mine);
        // While signed out, the login icon is shown.
        assertTrue(home.findViewById(R.id.iv_fg_mine_login_no).isShown());

        // signed out, "my collections" asks for a login first
        click(home, R.id.ll_fg_mine_my_collect);
        Activity login = next();
        assertEquals(LoginRegistrationActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("secret12");
        click(login, R.id.tv_login_login);
        // Login completes off the main thread; the user info being set on the application marks it
        // as done.
        waitFor("login", () -> ((SAApplication) app()).getUserInfo() != null);
        backTo(home);
        assertFalse(home.findViewById(R.id.iv_fg_mine_login_no).isShown());
        // substring(7) keeps the characters after the seventh. For an 11-digit 13812345678 the
        // expected name is 旅行者5678.
        assertEquals("旅行者" + phone.substring(7), ((TextView) home.findViewById(R.id.tv_fg_mine_name)).getText().toString());

        // a kept guide image (1 MB) counts in the cache size; clearing after the confirm removes it
        File image = new File(app().getExternalFilesDir("strategy_img"), "kept.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // 1024 × 1024 zero bytes is exactly 1 MB, so the label must read at least 1.0.
            out.write(new byte[1024 * 1024]);
        }
        // Switching tabs away and back makes the tab recompute the cache size.
        click(home, R.id.rb_home_tools);
        click(home, R.id.rb_home_mine);
        TextView size = (TextView) home.findViewById(R.id.tv_fg_mine_cache_size);
        waitFor("cache size", () -> megabytes(size) >= 1.0f);
        click(home, R.id.ll_fg_mine_clear_cache);
        PopupWindow confirm = popup();
        confirm.getContentView().findViewById(R.id.tv_pop_notic_hint_query).performClick();
        // Both conditions must hold: the file is gone and the label is below 1.0 again.
        waitFor("cache cleared", () -> !image.exists() && megabytes(size) < 1.0f);

        Object[][] rows = {
                {R.id.ll_fg_mine_my_collect, MyCollectActivity.class}, {R.id.ll_fg_mine_my_cache, MyCacheActivity.class},
                {R.id.ll_fg_mine_setting, SettingsActivity.class}, {R.id.ll_fg_mine_about, AboutActivity.class},
                {R.id.iv_fg_mine_ic_message, MyMessageActivity.class}};
        // getNextStartedActivity removes each intent it returns, so every click is checked against
        // its own start.
        for (Object[] row : rows) {
            click(home, (Integer) row[0]);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
        }

        click(home, R.id.ll_fg_mine_evaluate);
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market URI is built from the app's own package name.
        assertEquals("market://details?id=" + app().getPackageName(), market.getDataString());

        click(home, R.id.ll_fg_mine_share);
        // The share popup appears only after the server's content comes in. The wait ends when the
        // latest popup is no longer the confirm one.
        waitFor("share popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != confirm);
        PopupWindow share = popup();
        assertTrue(share.isShowing());
        assertNotNull(share.getContentView().findViewById(R.id.ll_pop_show_wx));
    }

    private static float megabytes(TextView size) {
        // Removes the suffix and parses the rest, so "1.02MB" gives 1.02. A label without a number
        // would throw NumberFormatException.
        return Float.parseFloat(size.getText().toString().replace("MB", ""));
    }
}
