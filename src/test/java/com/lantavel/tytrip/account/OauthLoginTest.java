package com.lantavel.tytrip.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.HomeActivity;
import com.lantavel.tytrip.activity.LoginRegistrationActivity;
import com.lantavel.tytrip.app.SAApplication;
import com.lantavel.tytrip.util.PreferenceUtil;
import org.junit.After;
import org.junit.Test;

/**
 * Third-party login through share.OauthLogin over the Umeng stand-in (the platform's answer set as the stand-in reads
 * it): a failed WeChat sign-in says 登录失败; a QQ sign-in logs in with loginOther (66) as the QQ user and is kept for
 * the automatic login, which signs in as the same account. Settings show no change-password row for it.
 */
public class OauthLoginTest extends AccountTestBase {

    @After
    public void clearPlatforms() {
        System.clearProperty("stub.umeng.auth.WEIXIN");
        System.clearProperty("stub.umeng.auth.QQ");
    }

    @Test
    public void qqLoginAfterFailedWechatSignIn() throws Exception {
        HomeActivity home = home();
        Activity login = openLogin(home);

        System.setProperty("stub.umeng.auth.WEIXIN", "nickname=%E5%BC");
        click(login, R.id.tv_login_wechat);
        toast("登录失败");
        assertNull(user());
        assertFalse(login.isFinishing());

        String openid = "qq" + newPhone();
        String photo = apiserver.ApiServer.ensureStarted() + "/img/qq.png";
        System.setProperty("stub.umeng.auth.QQ", "openid=" + openid + "&screen_name=%E5%B0%8F%E6%98%8E&profile_image_url=" + photo);
        click(login, R.id.tv_login_qq);
        waitFor("qq login", () -> user() != null);
        assertEquals("小明", user().getCode());
        assertEquals(photo, user().getPhone());
        assertTrue(login.isFinishing());
        assertEquals(2, PreferenceUtil.getInt(app(), "logintype", 0));
        assertEquals(openid, PreferenceUtil.getString(app(), "token", ""));
        click(home, R.id.ll_fg_mine_setting);
        Activity settings = next();
        assertTrue(settings.findViewById(R.id.tv_ac_settings_out_login).isShown());
        assertFalse("no change-password row for a QQ login", settings.findViewById(R.id.ll_ac_settings_update_psw).isShown());

        String userId = user().getName();
        ((SAApplication) app()).clearUserInfo();
        Activity auto = start(new Intent(app(), LoginRegistrationActivity.class).putExtra("isOpLogin", false));
        waitFor("automatic login", () -> user() != null);
        assertEquals(userId, user().getName());
        assertTrue(auto.isFinishing());
        assertEquals(HomeActivity.class, next().getClass());
    }
}
