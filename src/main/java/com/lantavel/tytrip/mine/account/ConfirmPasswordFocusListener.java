/*
 * Shows a toast when the confirm-password field loses focus after having had focus and its text
 * differs from the new-password field of the same UpdatePasswordActivity.
 */
package com.lantavel.tytrip.mine.account;

import android.view.View;

/**
 * 确认密码输入框焦点监视器
 */
class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {

    /**
     * The owning screen; its public edit fields are read on each blur.
     */
    final UpdatePasswordActivity activity;

    /**
     * 是否有过输入焦点
     */
    private boolean hadFocus;

    ConfirmPasswordFocusListener(UpdatePasswordActivity activity) {
        this.activity = activity;
        this.hadFocus = false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.hadFocus = true;
            return;
        }

        // The comparison uses exact String.equals, so "abc" and "abc " count as different.
        // Clearing hadFocus means the toast shows once until the field gains focus again.
        if (hadFocus && !activity.confirmPasswordEdit.getText().toString().equals(
                activity.newPasswordEdit.getText().toString())) {
            this.hadFocus = false;
            activity.showToast("两次密码不一致");
        }
    }
}
