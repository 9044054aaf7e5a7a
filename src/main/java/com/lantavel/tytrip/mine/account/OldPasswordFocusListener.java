/*
 * Warns with a toast when the old-password field of UpdatePasswordActivity loses focus after
 * having had focus and its text fails Utils.isValidPassword.
 */
package com.lantavel.tytrip.mine.account;

import android.view.View;

import com.lantavel.tytrip.util.Utils;

/**
 * 旧密码输入框焦点监视器
 */
class OldPasswordFocusListener implements View.OnFocusChangeListener {

    final UpdatePasswordActivity activity;

    /**
     * 是否有过输入焦点
     */
    private boolean hadFocus;

    OldPasswordFocusListener(UpdatePasswordActivity activity) {
        this.activity = activity;
        this.hadFocus = false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.hadFocus = true;
            return;
        }

        // This uses the same format check as the new-password field; nothing here compares against
        // a stored password. Clearing hadFocus allows one toast per focus cycle.
        if (hadFocus &&
                !Utils.isValidPassword(
                        activity.oldPasswordEdit.getText().toString())) {
            this.hadFocus = false;
            activity.showToast("请输入正确的原密码");
        }
    }
}
