/*
 * Logs the user out after a confirmed popup. It clears the push alias, the in-memory user and the
 * saved login fields, hides the login-only rows, then closes settings with an exit animation.
 */
package com.lantavel.tytrip.mine.activity;

import cn.jpush.android.api.JPushInterface;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.util.HintPopup;
import com.lantavel.tytrip.util.PreferenceUtil;

class LogoutCallback implements HintPopup.ResultCallback {

    final SettingsActivity activity;

    LogoutCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean confirm) {
        if (confirm) {
            //削除别名
            JPushInterface.setAlias(activity.self, "", null);
            // User info is cleared before the stored login state, and before hideLoginOnlyRows so that
            // call sees no user and hides the rows.
            activity.app.clearUserInfo();
            // Saved login values are overwritten, not removed: logintype becomes 3 and the four
            // strings become empty.
            PreferenceUtil.putInt(activity.activityContext, "logintype", 3);
            PreferenceUtil.putString(activity.activityContext, "name", "");
            PreferenceUtil.putString(activity.activityContext, "photo", "");
            PreferenceUtil.putString(activity.activityContext, "token", "");
            PreferenceUtil.putString(activity.activityContext, "password", "");
            activity.page.hideLoginOnlyRows();
            activity.showToast("账号已成功退出");
            activity.finish();
            // Called after finish so the given exit animations replace the default transition.
            activity.self.overridePendingTransition(R.anim.activity_exit2, R.anim.login_activity_exit);
        }
    }
}
