/*
 * Login and registration screen whose two bottom tabs each put a LoginTabFragment into the body by
 * replacement, told apart by its id argument. Unless started with isOpLogin true, it first tries
 * an automatic login from the saved login type: mobile and password as request 2, or third-party
 * details as request 66. Any 200 reply stores the user, starts UpdateRemiderService, opens
 * HomeActivity and finishes. A receiver on the new-password action finishes the screen when its
 * success extra is true.
 */
package com.lantavel.tytrip.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.FragmentBaseActivity;
import com.lantavel.tytrip.config.JsonHandler;
import com.lantavel.tytrip.config.RequestFactory;
import com.lantavel.tytrip.citylist.LoginTabFragment;
import com.lantavel.tytrip.misc.LoginRegistrationActivity2;
import com.lantavel.tytrip.model.AddressInfo;
import com.lantavel.tytrip.service.UpdateRemiderService;
import com.lantavel.tytrip.util.PreferenceUtil;
import com.lantavel.tytrip.util.ResourceUtil;
import com.lantavel.tytrip.util.Utils;
import com.lantavel.tytrip.widget.LoadingDialog;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

public class LoginRegistrationActivity extends FragmentBaseActivity<LoginRegistrationActivity2> implements RadioGroup.OnCheckedChangeListener {

    private LoginResultReceiver loginReceiver;
    /**
     * Tab whose fragment showFragment last placed; starts as the login tab.
     */
    private int checkedId = R.id.rb_login;

    @Override
    protected Class<LoginRegistrationActivity2> getPageClass() {
        return LoginRegistrationActivity2.class;
    }

    @Override
    protected void onInitPage(Bundle savedInstanceState) {
        page.hideTitleBar();
        page.setCheckedListener(this, R.id.rg_loginreg_bottom); //设置底部选项卡点击监听器
        page.setClickListeners(this, R.id.iv_loginreg_close); //设置关闭按钮点击监听器

        registerLoginReceiver(); //注册登陆结果接收器

        boolean isOpLogin = getIntent().getBooleanExtra("isOpLogin", false);
        // Callers pass true to go straight to the login tab; false tries the stored credentials
        // first.
        if (isOpLogin) {
            showLoginFragment();
        } else {
            autoLogin(); //自动登录
        }
    }

    /**
     * 自动登录
     **/
    private void autoLogin() {
        // Login type defaults to 3 when unset; only 1 and 2 send a request, so any other value
        // signs nobody in. Stored fields that are missing are sent as empty strings.
        int loginType = PreferenceUtil.getInt(LoginRegistrationActivity.this, "logintype", 3);
        if (1 == loginType) {
            Map<String, String> loginMap = new HashMap<>();
            loginMap.put("mobile", PreferenceUtil.getString(activityContext, "mobile", ""));
            loginMap.put("password", PreferenceUtil.getString(activityContext, "password", ""));
            loginMap.put("deviceType", "0");
            loginMap.put("appVersion", Utils.getVersionName(activityContext));
            loginMap.put("phoneos", Build.VERSION.RELEASE);
            loginMap.put("device", Build.MODEL);
            RequestFactory.newFormPostRequest(2, "/accounts/v1/login", loginMap).setCallback(this).execute();//登录
        } else if (2 == loginType) {
            Map<String, String> loginMap = new HashMap<>();
            loginMap.put("name", PreferenceUtil.getString(activityContext, "name", ""));
            loginMap.put("photo", PreferenceUtil.getString(activityContext, "photo", ""));
            loginMap.put("token", PreferenceUtil.getString(activityContext, "token", ""));
            loginMap.put("deviceType", "0");
            loginMap.put("type", PreferenceUtil.getString(activityContext, "type", ""));
            loginMap.put("appVersion", Utils.getVersionName(activityContext));
            loginMap.put("phoneos", Build.VERSION.RELEASE);
            loginMap.put("device", Build.MODEL);
            // Third-party login uses request 66 with the saved name, photo, token and type.
            RequestFactory.newFormPostRequest(66, "/accounts/v1/loginOther", loginMap).setCallback(this).execute();//第三方登录
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading, int requestCode) {
        // The auto-login dialog is shown on every loading change, whatever isLoading is, and is
        // dismissed only in onRequestDone.
        LoadingDialog.getInstance().show(self, "自动登录中。。。");
    }

    @Override
    public void onRequestDone(int requestCode) {
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onResultChanged(int requestCode, int state, String result, Bundle extras) {
        // The request code is not checked, so replies to both request 2 and request 66 take this
        // path.
        if (200 == state) {//请求成功
            AddressInfo address = JsonHandler.parseAccountLogin(result).getObject("bean", AddressInfo.class);

            app.setUserInfo(address);//设置当前用户
            String username = address.getName();

            // The signed-in name goes to the reminder service as its UserId extra.
            Intent intent = new Intent(appContext, UpdateRemiderService.class);
            intent.putExtra("UserId", username);
            startService(intent); //启动更新提醒服务

            // A null bundle starts HomeActivity with no extras.
            HomeActivity.start(activityContext, null);
            self.finish();
        } else {//请求失败
            showToast(JsonHandler.parseError(result).getMessage());
        }
    }

    /**
     * 注册广播接收器
     **/
    private void registerLoginReceiver() {
        loginReceiver = new LoginResultReceiver();
        // The action string comes from R.string.action_new_password; NewPasswordActivity sends it
        // with success false after a failed login.
        IntentFilter intentFilter = new IntentFilter(ResourceUtil.getString(appContext, R.string.action_new_password));
        registerReceiver(loginReceiver, intentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to the Umeng share SDK so it can complete third-party
        // authorization.
        UMShareAPI.get(appContext).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // The field is cleared after unregistering, so a second call is a no-op.
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    public void hideBottomTabs() {
        page.hideBottomTabs();
    }

    /**
     * 显示相应界面
     **/
    private void showFragment(Fragment fragment, int id) {
        checkedId = id;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();                    // 创建事务
        // replace removes the previous tab's fragment, so each tab switch builds a new fragment
        // instead of keeping the old one as HomeActivity does.
        transaction.replace(R.id.ll_loginregist_body, fragment);   // 用Fragment替换
        transaction.commit();                            // 提交事务
        page.playLogoAnimation();
    }

    /**
     * 选项卡点击回调
     **/
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_login://登录
                showLoginFragment();
                break;

            case R.id.rb_register://注册
                Bundle bun = new Bundle();
                // The id argument tells the shared LoginTabFragment which tab it serves.
                bun.putInt("id", R.id.rb_register);
                LoginTabFragment tabFragment = LoginTabFragment.newInstance(bun);
                showFragment(tabFragment, R.id.rb_register);
                break;
        }
    }

    /**
     * 显示登录Fragment
     **/
    private void showLoginFragment() {
        Bundle bun = new Bundle();
        bun.putInt("id", R.id.rb_login);
        LoginTabFragment tabFragment = LoginTabFragment.newInstance(bun);
        showFragment(tabFragment, R.id.rb_login);
    }

    /**
     * 启动页
     **/
    public static void start(Activity fromActivity, boolean isOpLogin) {
        Intent starter = new Intent(fromActivity, LoginRegistrationActivity.class);
        starter.putExtra("isOpLogin", isOpLogin);
        fromActivity.startActivity(starter);
        // The custom animation must be set right after startActivity to replace the default
        // transition.
        fromActivity.overridePendingTransition(R.anim.login_activity_enter, R.anim.activity_exit2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back always finishes with the same exit animation as the close button and is
            // consumed.
            self.finish();
            self.overridePendingTransition(R.anim.activity_exit2, R.anim.login_activity_exit);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_loginreg_close:
                self.finish();
                self.overridePendingTransition(R.anim.activity_exit2, R.anim.login_activity_exit);
                break;
        }
    }

    /**
     * 登录结果广播接收器
     **/
    private class LoginResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing success extra counts as false and leaves the screen open.
            boolean isSuccess = intent.getBooleanExtra("success", false);
            if (isSuccess) finish();
        }
    }

}
