/*
 * Sets a new password and then signs in with it. A click sends the form as request 4 (PUT
 * /accounts/v1/newPwd) with the mobile number from the starting intent. On success the credentials
 * are saved as login type 1 and request 2 logs in. A successful login stores the user, starts
 * UpdateRemiderService, broadcasts the login-close action and finishes; a failed login broadcasts
 * the new-password action with success false and finishes.
 */
package com.lantavel.tytrip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.service.UpdateRemiderService;
import com.lantavel.tytrip.util.PreferenceUtil;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.util.Utils;
import com.lantavel.tytrip.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class NewPasswordActivity extends BaseActivity<com.lantavel.tytrip.misc.NewPasswordActivity> {

    public static final String EXTRA_SUCCESS = "success";
    /**
     * Same string the click handler reads back from the intent.
     */
    private static final String EXTRA_MOBILE = "mobile";

    @Override
    protected Class<com.lantavel.tytrip.misc.NewPasswordActivity> getPageClass() {
        return com.lantavel.tytrip.misc.NewPasswordActivity.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        page.setTitleRes(R.string.title_activity_new_password);
        page.setClickListeners(this, R.id.tv_newpwd_btn);
    }

    public static void start(Context context, String mobile) {
        Intent starter = new Intent(context, NewPasswordActivity.class);
        starter.putExtra(EXTRA_MOBILE, mobile);
        context.startActivity(starter);
    }

    @Override
    public void onLoadingChanged(boolean isLoading, int requestCode) {
        // The dialog appears on any loading change and is dismissed in onRequestDone.
        LoadingDialog.getInstance().show(self, "");
    }

    @Override
    public void onRequestDone(int requestCode) {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onResultChanged(int requestCode, int state, String result, Bundle extras) {
        if (4 == requestCode) {
            if (200 == state) {
                showToast("密码重置成功");

                Map<String, String> loginMap = new HashMap<>();
                // extras is the bundle attached to request 4 in onClick, which carries the mobile
                // number and new password into this callback.
                loginMap.put("mobile", extras.getString("mobile"));
                loginMap.put("password", extras.getString("pwd"));
                loginMap.put("deviceType", "0");
                loginMap.put("appVersion", Utils.getVersionName(activityContext));
                loginMap.put("phoneos", Build.VERSION.RELEASE);
                loginMap.put("device", Build.MODEL);
                // Saving as type 1 makes LoginRegistrationActivity's auto-login later send this
                // mobile and password; the token is cleared.
                PreferenceUtil.putInt(activityContext, "logintype", 1);
                PreferenceUtil.putString(activityContext, "mobile", extras.getString("mobile"));
                PreferenceUtil.putString(activityContext, "password", extras.getString("pwd"));
                PreferenceUtil.putString(activityContext, "token", "");
                RequestFactory.newFormPostRequest(2, "/accounts/v1/login", loginMap).setCallback(this).execute();//登录
            } else {
                showToast(JsonHandler.parseError(result).getMessage());
            }
        } else if (2 == requestCode) {
            if (200 == state) {
                AddressInfo address = JsonHandler.parseAccountLogin(result).getObject("bean", AddressInfo.class);

                app.setUserInfo(address);//设置当前用户
                String username = address.getName();

                Intent intent = new Intent(appContext, UpdateRemiderService.class);
                intent.putExtra("UserId", username);
                startService(intent); //启动更新提醒服务

                sendBroadcast(new Intent(getString(R.string.action_login_closs))); //发送登录结果广播
                finish();
                self.overridePendingTransition(R.anim.activity_exit2, R.anim.login_activity_exit);
            } else {
                showToast(JsonHandler.parseError(result).getMessage());

                // LoginRegistrationActivity's receiver finishes only on a true success extra, so
                // this false value leaves that screen open.
                Intent intent = new Intent(ResourceUtil.getString(appContext, R.string.action_new_password));
                intent.putExtra(EXTRA_SUCCESS, false);
                sendBroadcast(intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_newpwd_btn:
                Map<String, String> data = page.getPasswordData();
                // A null result from getPasswordData sends nothing.
                if (data != null) {
                    String mobile = getIntent().getStringExtra("mobile");
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile", mobile);
                    // The password is copied into the bundle so the result callback can reuse it
                    // for the login request.
                    bundle.putString("pwd", data.get("password"));

                    // mobile is added to the form only after the bundle is built; both hold the
                    // same number.
                    data.put("mobile", mobile);
                    RequestFactory.newFormPutRequest(4, "/accounts/v1/newPwd", data).setExtras(bundle).setCallback(this).execute();
                }
                break;
        }
    }

}
