/*
 * Drives the change-password screen from Home through Settings with a mismatched confirmation,
 * then a wrong old password, then the right pair, and checks the toasts, the login state and which
 * screens finish. The phone number is read before the change so that a direct form POST to the
 * test server's login endpoint can then show that the new password works. Each retype changes only
 * some fields, so the steps rely on the other fields keeping their earlier text.
 */
package com.lantavel.tytrip.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.mine.activity.UpdatePasswordActivity;
import com.lantavel.tytrip.util.PreferenceUtil;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;

/**
 * Change password from Settings: a confirmation that differs is refused by the screen, a wrong old password by the
 * server (updatePwd 54); the right ones change it, log out and close Settings (action_login_closs).
 */
public class UpdatePasswordTest extends AccountTestBase {

    @Test
    public void changePasswordLogsOut() throws Exception {
        HomeActivity home = homeLoggedIn();
        // This is read before the password change because the later assertions show the user is
        // logged out; an empty string comes back if no number is stored.
        String mobile = PreferenceUtil.getString(app(), "mobile", "");
        click(home, R.id.rb_home_mine);
        click(home, R.id.ll_fg_mine_setting);
        Activity settings = next();
        click(settings, R.id.ll_ac_settings_update_psw);
        Activity change = next();
        assertEquals(UpdatePasswordActivity.class, change.getClass());

        type(change, R.id.ed_ac_update_password_old, "secret12");
        type(change, R.id.ed_ac_update_password_new, "changed12");
        // The confirmation "changed21" differs from the new password "changed12".
        type(change, R.id.ed_ac_update_password_affirm, "changed21");
        click(change, R.id.ll_title_right);
        toast("两次密码输入不一致");
        // Only the confirmation and the old password are retyped; the new password field keeps
        // "changed12".
        type(change, R.id.ed_ac_update_password_affirm, "changed12");
        type(change, R.id.ed_ac_update_password_old, "secret21");
        click(change, R.id.ll_title_right);
        toast("原密码错误");
        // A refusal from the server must leave the screen open for another try.
        assertFalse(change.isFinishing());

        type(change, R.id.ed_ac_update_password_old, "secret12");
        click(change, R.id.ll_title_right);
        toast("密码修改成功");
        assertNull(user());
        // The login-type preference must read 3 after the change; 0 is only the fallback when it
        // is missing.
        assertEquals(3, PreferenceUtil.getInt(app(), "logintype", 0));
        assertTrue(change.isFinishing());
        assertTrue("settings closed", settings.isFinishing());

        FormBody form = new FormBody.Builder().add("mobile", mobile).add("password", "changed12").build();
        // This calls the login endpoint over HTTP, not through the UI; try-with-resources closes
        // the response.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(apiserver.ApiServer.ensureStarted() + "/accounts/v1/login")
                .post(form).build()).execute()) {
            assertEquals("the new password logs in", 200, r.code());
        }
    }
}
