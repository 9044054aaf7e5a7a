/*
 * Warns with a toast when the new-password field of UpdatePasswordActivity loses focus after
 * having had focus and its text fails Utils.isValidPassword.
 */
package com.lantavel.tytrip.mine.account;

import android.view.View;

import com.lantavel.tytrip.util.Utils;

/**
 * 新密码输入框焦点监视器
 */
class NewPasswordFocusListener implements View.OnFocusChangeListener {

    final UpdatePasswordActivity activity;

    /**
     * 是否有过输入焦点
     */
    private boolean hadFocus;

    NewPasswordFocusListener(UpdatePasswordActivity activity) {
        this.activity = activity;
        this.hadFocus = false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.hadFocus = true;
            return;
        }

        // Clearing hadFocus limits the warning to one per focus cycle: gaining focus sets the flag
        // and a failing blur clears it. A later blur without refocus stays silent, and a passing
        // blur keeps the flag.
        if (hadFocus &&
                !Utils.isValidPassword(
                        activity.newPasswordEdit.getText().toString())) {
            this.hadFocus = false;
            activity.showToast("请输入6-16位新密码");
        }
    }
}
