/*
 * Changes the password from three fields: old, new and confirm. After local checks it sends one
 * PUT (request 54). On success it resets saved login data, clears the push alias and broadcasts
 * the login-close action, so the settings screen that opened it also finishes. It then clears the
 * in-memory user and closes with an exit animation.
 */
package com.lantavel.tytrip.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.util.PreferenceUtil;
import com.lantavel.tytrip.util.Utils;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class UpdatePasswordActivity extends BaseActivity<com.lantavel.tytrip.mine.account.UpdatePasswordActivity> {

    @Override
    protected Class<com.lantavel.tytrip.mine.account.UpdatePasswordActivity> getPageClass() {
        return com.lantavel.tytrip.mine.account.UpdatePasswordActivity.class;
    }

    @Override
    protected void onInitPage(Bundle bundle) {

    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UpdatePasswordActivity.class));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.ll_title_right == v.getId()) {
            submitPassword();
        }
    }

    private void submitPassword() {
        // Checks run in order and stop at the first failure, all on trimmed text: old password
        // validity, new password validity, then new equals confirm. For example, a valid new value
        // of abc123 with confirm abc124 fails only the third check.
        if (!Utils.isValidPassword(Utils.getTrimmedTextOrEmpty(page.oldPasswordEdit))) {
            showToast("请输入6-16位原密码");
        } else if (!Utils.isValidPassword(Utils.getTrimmedTextOrEmpty(page.newPasswordEdit))) {
            showToast("请输入6-16位新密码");
        } else if (!Utils.getTrimmedTextOrEmpty(page.newPasswordEdit).equals(Utils.getTrimmedTextOrEmpty(page.confirmPasswordEdit))) {
            showToast("两次密码输入不一致");
        } else {
            Map<String, String> params = new HashMap<>();
            // All three trimmed values go to the server, including the confirm value.
            params.put("userId", app.getUserInfo().getName());
            params.put("password", Utils.getTrimmedTextOrEmpty(page.oldPasswordEdit));
            params.put("newpassword", Utils.getTrimmedTextOrEmpty(page.newPasswordEdit));
            params.put("rePassword", Utils.getTrimmedTextOrEmpty(page.confirmPasswordEdit));
            RequestFactory.newFormPutRequest(54, "/userInfo/v1/updatePwd", params).setCallback(this).execute();
        }
    }

    @Override
    public void onLoadingChanged(boolean loading, int requestCode) {
        LoadingDialog.getInstance().show(this, "");
    }

    @Override
    public void onRequestDone(int requestCode) {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onResultChanged(int requestCode, int statusCode, String response, Bundle bundle) {
        if (54 == requestCode) {
            if (200 == statusCode) {
                showToast("密码修改成功");
                // The same saved fields as logout are reset, except password, which is left as it
                // is.
                PreferenceUtil.putInt(activityContext, "logintype", 3);
                PreferenceUtil.putString(activityContext, "name", "");
                PreferenceUtil.putString(activityContext, "photo", "");
                PreferenceUtil.putString(activityContext, "token", "");
                //退出
                JPushInterface.setAlias(this, "", null);  // 设置别名
                // Sent before finish, so the settings receiver registered when this screen opened
                // closes settings as well.
                sendBroadcast(new Intent(getString(R.string.action_login_closs)));
                app.clearUserInfo();
                finish();
                overridePendingTransition(R.anim.activity_exit2, R.anim.login_activity_exit);
            } else {
                showToast(JsonHandler.parseError(response).getMessage());
            }
        }
    }
}
