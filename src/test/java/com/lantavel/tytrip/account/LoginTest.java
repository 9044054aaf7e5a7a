package com.lantavel.tytrip.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.activity.LoginRegistrationActivity;
import com.lantavel.tytrip.app.SAApplication;
import com.lantavel.tytrip.service.UpdateRemiderService;
import com.lantavel.tytrip.util.PreferenceUtil;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Log in by phone (2): the screens that need a user send a signed-out user to the login screen (mine tab rows, the
 * tools account book, the assistant tab); a wrong password is refused and the stored login reset; the right one keeps
 * the user, starts the reminder service with the user id and closes the screen; opened with isOpLogin false, the
 * login screen logs in again from the stored preferences and goes to Home.
 */
public class LoginTest extends AccountTestBase {

    @Test
    public void loginByPhoneAndAutomaticLogin() throws Exception {
        String phone = newPhone();
        register(phone, "secret12");
        HomeActivity home = home();

        click(home, R.id.rb_home_mine);
        int[][] asks = {{R.id.rb_home_mine, R.id.ll_fg_mine_my_collect}, {R.id.rb_home_mine, R.id.ll_fg_mine_my_cache},
                {R.id.rb_home_tools, R.id.til_tools_accounting}, {R.id.rb_home_assistant, R.id.rl_assistant_empty}};
        for (int[] ask : asks) {
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            click(home, ask[0]);
            click(home, ask[1]);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LoginRegistrationActivity.class.getName(), started.getComponent().getClassName());
        }

        Activity login = openLogin(home);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_pwd, "secret13");
        click(login, R.id.tv_login_login);
        toast("密码错误");
        assertFalse(login.isFinishing());
        assertEquals(3, PreferenceUtil.getInt(app(), "logintype", 0));

        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        type(login, R.id.et_login_pwd, "secret12");
        click(login, R.id.tv_login_login);
        waitFor("login", () -> user() != null);
        String userId = user().getName();
        assertEquals("旅行者" + phone.substring(7), user().getCode());
        assertTrue(login.isFinishing());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateRemiderService.class.getName(), service.getComponent().getClassName());
        assertEquals(userId, service.getStringExtra("UserId"));

        // a later session: the user is gone from memory and storage, the login preferences remain
        ((SAApplication) app()).clearUserInfo();
        Activity auto = start(new Intent(app(), LoginRegistrationActivity.class).putExtra("isOpLogin", false));
        waitFor("automatic login", () -> user() != null);
        assertEquals(userId, user().getName());
        assertTrue(auto.isFinishing());
        assertEquals(HomeActivity.class, next().getClass());
    }
}
