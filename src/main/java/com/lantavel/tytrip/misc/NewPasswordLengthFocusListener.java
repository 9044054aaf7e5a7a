/*
 * Warns with a toast when newPasswordInput of NewPasswordActivity loses focus after having had
 * focus and its text fails Utils.isValidPassword.
 */
package com.lantavel.tytrip.misc;

import android.view.View;

import com.lantavel.tytrip.util.Utils;

/**
 * 新密码长度焦点监听器
 */
class NewPasswordLengthFocusListener implements View.OnFocusChangeListener {

    final NewPasswordActivity activity;

    /**
     * 是否有过焦点
     */
    private boolean hadFocus;

    NewPasswordLengthFocusListener(NewPasswordActivity activity) {
        this.activity = activity;
        this.hadFocus = false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.hadFocus = true;
            return;
        }

        // Clearing hadFocus limits the warning to one per focus cycle. A passing blur keeps the
        // flag set, so a later failing blur still warns.
        if (hadFocus &&
                !Utils.isValidPassword(
                        activity.newPasswordInput.getText().toString())) {
            this.hadFocus = false;
            activity.showToast("请输入6-16位新密码");
        }
    }
}
