/*
 * Settings screen with two switches saved to preferences, a change-password link and a logout
 * button. The notification switch also starts or stops JPush. Opening change-password first
 * registers a receiver for the login-close action, so that when that screen broadcasts it after a
 * password change, settings finishes too; the receiver is unregistered on destroy. Logout goes
 * through a confirm popup handled by LogoutCallback.
 */
package com.lantavel.tytrip.mine.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import cn.jpush.android.api.JPushInterface;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseActivity;
import com.lantavel.tytrip.mine.account.SettingsActivity2;
import com.lantavel.tytrip.util.HintPopup;
import com.lantavel.tytrip.util.PreferenceUtil;

public class SettingsActivity extends BaseActivity<SettingsActivity2> implements CompoundButton.OnCheckedChangeListener {

    /**
     * Created and registered on the first change-password tap. Null means it was never registered,
     * which onBeforeDestroy relies on before unregistering.
     */
    LogoutReceiver logoutReceiver;

    @Override
    protected Class<SettingsActivity2> getPageClass() {
        return SettingsActivity2.class;
    }

    @Override
    protected void onInitPage(Bundle bundle) {
        page.setClickListeners(this, new int[]{R.id.ll_ac_settings_update_psw});
        page.setClickListeners(this, new int[]{R.id.tv_ac_settings_out_login});
        page.setCheckedListener(this, R.id.cb_ac_settings_notification_onoff);
        page.setCheckedListener(this, R.id.cb_ac_settings_voice_auto_onoff);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.ll_ac_settings_update_psw == v.getId()) {
            // Registered before the new screen starts, so its broadcast arrives while the receiver
            // is active.
            registerLogoutReceiver();
            UpdatePasswordActivity.start(this);
        } else if (R.id.tv_ac_settings_out_login == v.getId()) {
            HintPopup.getInstance(self).show(page.getView(), "是否退出当前账号", false, new LogoutCallback(this));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (R.id.cb_ac_settings_notification_onoff == buttonView.getId()) {
            saveSwitch("notification_onoff", isChecked);
            // Turning it on re-inits JPush and restores the "lantavel_" plus user name alias.
            // Turning it off clears the alias before stopping push.
            if (isChecked) {
                JPushInterface.setDebugMode(false);
                JPushInterface.init(this);             // 初始化 JPush
                JPushInterface.resumePush(this);
                if (app.getUserInfo() != null) {
                    JPushInterface.setAlias(this, "lantavel_" + app.getUserInfo().getName(), null);
                }
            } else {
                JPushInterface.setAlias(this, "", null);
                JPushInterface.stopPush(this);
            }
        } else if (R.id.cb_ac_settings_voice_auto_onoff == buttonView.getId()) {
            saveSwitch("voice_auto_onoff", isChecked);
        }
    }

    private void saveSwitch(String key, boolean enabled) {
        // Each switch is persisted under its own key, with true meaning on.
        PreferenceUtil.putBoolean(appContext, key, enabled);
    }

    private void registerLogoutReceiver() {
        // The null check keeps repeated taps from registering a second receiver, since
        // registration happens inside it.
        if (logoutReceiver == null) {
            logoutReceiver = new LogoutReceiver();
        IntentFilter filter = new IntentFilter(getString(R.string.action_login_closs));
        self.registerReceiver(logoutReceiver, filter);
        }
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        if (logoutReceiver != null) {
            self.unregisterReceiver(logoutReceiver);
        }
    }

    class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes settings on any received login-close broadcast.
            self.finish();
        }
    }
}
