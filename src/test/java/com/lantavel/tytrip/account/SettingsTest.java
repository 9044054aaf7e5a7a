/*
 * Signs in, opens Settings from the mine tab and flips each switch, checking the stored
 * preference. For push, it also checks a file inbox named by a system property. Logout goes
 * through the confirm popup twice, first cancel and then confirm. Home is then resumed to check
 * that the mine tab shows as signed out.
 */
package com.lantavel.tytrip.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.mine.activity.SettingsActivity;
import com.lantavel.tytrip.util.PreferenceUtil;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;

/**
 * Settings from the mine tab, signed in by phone: the change-password row shows; the push switch stops pushes (a waiting
 * push in the JPush stand-in's inbox stays there) and starts them again (delivered); the voice switch is kept; logout
 * asks first (cancel keeps the user), then clears the user and the login preferences and Home's mine tab is signed out.
 */
public class SettingsTest extends AccountTestBase {

    private File inbox;

    @After
    public void clearInbox() {
        // Cleared so later tests do not read this run's inbox.
        System.clearProperty("stub.jpush.inbox");
        if (inbox != null) {
            inbox.delete();
        }
    }

    @Test
    public void switchesAndLogout() throws Exception {
        HomeActivity home = homeLoggedIn();
        click(home, R.id.rb_home_mine);
        click(home, R.id.ll_fg_mine_setting);
        Activity settings = next();
        assertEquals(SettingsActivity.class, settings.getClass());
        // Shown for a phone login, while OauthLoginTest expects it hidden for a QQ login.
        assertTrue(settings.findViewById(R.id.ll_ac_settings_update_psw).isShown());

        click(settings, R.id.cb_ac_settings_notification_onoff);
        // Each read uses the default opposite to the expected value, so a missing key fails
        // instead of passing.
        assertFalse(PreferenceUtil.getBoolean(app(), "notification_onoff", true));
        inbox = newFile("jpush-inbox", ".txt");
        // One JSON line per waiting push.
        Files.write(inbox.toPath(), "{\"title\":\"行程提醒\",\"time\":\"1700000000000\",\"description\":\"明天出发\",\"url\":\"\"}\n"
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.jpush.inbox", inbox.getPath());
        resume(home);
        // Resuming Home with the switch off must leave the line in the inbox.
        assertTrue("no push while switched off", inbox.length() > 0);
        click(settings, R.id.cb_ac_settings_notification_onoff);
        assertTrue(PreferenceUtil.getBoolean(app(), "notification_onoff", false));
        // Turning the switch back on empties the inbox and posts exactly one notification, the
        // waiting push.
        assertEquals("the waiting push is delivered", 0, inbox.length());
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        click(settings, R.id.cb_ac_settings_voice_auto_onoff);
        assertFalse(PreferenceUtil.getBoolean(app(), "voice_auto_onoff", true));

        click(settings, R.id.tv_ac_settings_out_login);
        // Cancel leaves the user signed in and Settings open.
        popup().getContentView().findViewById(R.id.tv_pop_notic_hint_cancel).performClick();
        assertNotNull(user());
        assertFalse(settings.isFinishing());
        click(settings, R.id.tv_ac_settings_out_login);
        popup().getContentView().findViewById(R.id.tv_pop_notic_hint_query).performClick();
        toast("账号已成功退出");
        assertNull(user());
        // logintype goes back to 3 and the stored password becomes an empty string. The "?"
        // default means that key must exist and be empty.
        assertEquals(3, PreferenceUtil.getInt(app(), "logintype", 0));
        assertEquals("", PreferenceUtil.getString(app(), "password", "?"));
        assertTrue(settings.isFinishing());
        resume(home);
        // The mine tab shows the signed-out login icon again once Home is back in front.
        assertTrue(home.findViewById(R.id.iv_fg_mine_login_no).isShown());
    }
}
