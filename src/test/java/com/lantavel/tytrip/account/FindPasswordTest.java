package com.lantavel.tytrip.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.activity.FindPasswordActivity;
import com.lantavel.tytrip.activity.NewPasswordActivity;
import org.junit.Test;

/**
 * Forgotten password from the login screen: the reset code (78 type 1) with its countdown, which stops when the server
 * refuses an unregistered phone and runs again for the next request; a wrong code refused (forgetPwd 3); the right one
 * opens the new-password screen, where two different passwords are refused; the new password (newPwd 4) logs in at
 * once (2) and the login screens close (action_login_closs).
 */
public class FindPasswordTest extends AccountTestBase {

    @Test
    public void resetPasswordThenLoggedIn() throws Exception {
        String phone = newPhone();
        register(phone, "secret12");
        Activity login = openLogin(home());
        click(login, R.id.tv_login_findpwd);
        Activity find = next();
        assertEquals(FindPasswordActivity.class, find.getClass());
        View getCode = find.findViewById(R.id.tv_findpwd_code_get);

        type(find, R.id.et_findpwd_phone, newPhone());
        click(find, R.id.tv_findpwd_code_get);
        toast("该手机号未注册");
        waitFor("countdown stopped", getCode::isShown);

        type(find, R.id.et_findpwd_phone, phone);
        click(find, R.id.tv_findpwd_code_get);
        toast("验证码已发送");
        waitFor("countdown runs on", () -> text(find, R.id.tv_findpwd_code_time).equals("59 s"));
        String code = apiserver.ApiServer.lastValidationCode(phone);
        type(find, R.id.et_findpwd_code, code.equals("0000") ? "1111" : "0000");
        click(find, R.id.tv_findpwd_next);
        toast("验证码错误");
        type(find, R.id.et_findpwd_code, code);
        click(find, R.id.tv_findpwd_next);
        waitFor("code accepted", find::isFinishing);

        Activity reset = next();
        assertEquals(NewPasswordActivity.class, reset.getClass());
        type(reset, R.id.et_newpwd_pwd, "newpass1");
        type(reset, R.id.et_newpwd_repwd, "newpass2");
        click(reset, R.id.tv_newpwd_btn);
        toast("两次密码不一致");
        assertFalse(reset.isFinishing());
        type(reset, R.id.et_newpwd_repwd, "newpass1");
        click(reset, R.id.tv_newpwd_btn);
        waitFor("logged in with the new password", () -> user() != null);
        assertEquals("旅行者" + phone.substring(7), user().getCode());
        assertTrue(reset.isFinishing());
        assertTrue("the login screen closed", login.isFinishing());
    }
}
