package com.lantavel.tytrip.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.ProposalActivity;
import org.junit.Test;

/**
 * Register from the mine tab's login screen: the code (78 type 0) with its 60 s countdown, which stops when the server
 * refuses a registered phone and runs again for the next request; the field checks that enable the button; the
 * agreement link; a wrong code refused by the server; registration (1) keeps the new user and closes the screen.
 */
public class RegisterTest extends AccountTestBase {

    @Test
    public void registerWithCodeCountdownAndChecks() throws Exception {
        String taken = newPhone();
        register(taken, "secret12");
        Activity login = openLogin(home());
        click(login, R.id.rb_register);
        View getCode = login.findViewById(R.id.tv_register_code_get);

        // a registered phone: the server refuses, the countdown stops and the button comes back
        type(login, R.id.et_register_phone, taken);
        click(login, R.id.tv_register_code_get);
        assertEquals("60 s", text(login, R.id.tv_register_code_time));
        toast("该手机号已注册");
        waitFor("countdown stopped", getCode::isShown);

        // a new phone: the second countdown keeps running
        String phone = newPhone();
        type(login, R.id.et_register_phone, phone);
        click(login, R.id.tv_register_code_get);
        toast("验证码已发送");
        waitFor("countdown runs on", () -> text(login, R.id.tv_register_code_time).equals("59 s"));
        assertFalse(getCode.isShown());

        // a 3-digit code keeps the button disabled; the server refuses a wrong 4-digit code
        String code = apiserver.ApiServer.lastValidationCode(phone);
        View submit = login.findViewById(R.id.tv_regist_btn);
        type(login, R.id.et_register_pwd, "secret12");
        type(login, R.id.et_register_code, code.substring(1));
        assertFalse(submit.isEnabled());
        type(login, R.id.et_register_code, code.equals("0000") ? "1111" : "0000");
        assertTrue(submit.isEnabled());
        click(login, R.id.tv_regist_btn);
        toast("验证码错误");
        assertFalse(login.isFinishing());

        // the agreement link shows the user agreement (50 type 2)
        click(login, R.id.tv_regist_xy);
        Activity agreement = next();
        assertEquals(ProposalActivity.class, agreement.getClass());
        WebView web = (WebView) agreement.findViewById(R.id.wb_ac_propsal);
        waitFor("agreement", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("用户协议"));

        type(login, R.id.et_register_code, code);
        click(login, R.id.tv_regist_btn);
        waitFor("registered", () -> user() != null);
        assertEquals("旅行者" + phone.substring(7), user().getCode());
        assertTrue(login.isFinishing());
    }
}
