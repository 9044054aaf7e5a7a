package com.lantavel.tytrip.mine.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.app.BaseBodyView;
import com.lantavel.tytrip.util.PreferenceUtil;

/**
 * Settings body. Rows for features that need a login are hidden when no user info exists.
 */
public class SettingsActivity2 extends BaseBodyView {

    private LinearLayout passwordRow;

    private CheckBox notificationSwitch;

    private CheckBox voiceAutoSwitch;

    private LinearLayout notificationRow;

    private TextView logoutView;

    @Override
    public void initViews() {
        // 标题
        setTitleRes(R.string.title_activity_settings);

        // 修改密码行
        passwordRow = (LinearLayout) findView(R.id.ll_ac_settings_update_psw);

        // 系统推送开关
        notificationSwitch = (CheckBox) findView(R.id.cb_ac_settings_notification_onoff);

        // 语音自动播报开关
        voiceAutoSwitch = (CheckBox) findView(R.id.cb_ac_settings_voice_auto_onoff);

        // 推送行
        notificationRow = (LinearLayout) findView(R.id.ll_ac_settings_notification_onoff);

        // 退出登录文字
        logoutView = (TextView) findView(R.id.tv_ac_settings_out_login);

        // 未登录时隐藏相关控件
        hideLoginOnlyRows();

        // 登录类型为1时显示修改密码
        int logintype = PreferenceUtil.getInt(activityContext, "logintype", 3);

        // The password row is shown only for login type 1. When nothing is stored, the default 3
        // applies and the row keeps its layout visibility. This runs after hideLoginOnlyRows, so it
        // can show the row that call hid.
        if (1 == logintype) {
            passwordRow.setVisibility(View.VISIBLE);
        }

        // 恢复设置
        restoreSwitches();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_settings;
    }

    /**
     * Both switches default to on when no preference has been saved.
     */
    private void restoreSwitches() {
        // 系统推送
        notificationSwitch.setChecked(PreferenceUtil.getBoolean(
                appContext, "notification_onoff", true));
        // 语音自动播报
        voiceAutoSwitch.setChecked(PreferenceUtil.getBoolean(
                appContext, "voice_auto_onoff", true));
    }

    /**
     * This only hides views and never shows them again, so calling it after a login does not bring
     * the rows back.
     */
    public void hideLoginOnlyRows() {
        // 没有登录
        if (app.getUserInfo() == null) {
            // 退出登录不显示
            logoutView.setVisibility(View.GONE);

            // 修改密码不显示
            passwordRow.setVisibility(View.GONE);

            // 推送行隐藏
            notificationRow.setVisibility(View.GONE);
        }
    }
}
