/*
 * Toasts a password error when RegisterFragment's password field loses focus after having had
 * focus, its text fails Utils.isValidPassword, and errorHintEnabled is true.
 */
package com.lantavel.tytrip.misc;

import android.view.View;

import com.lantavel.tytrip.util.Utils;

class RegisterPasswordFocusListener implements View.OnFocusChangeListener {

    final RegisterFragment activity;

    /**
     * 是否有过输入焦点
     */
    private boolean hadFocus;

    RegisterPasswordFocusListener(RegisterFragment activity) {
        this.activity = activity;
        this.hadFocus = false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.hadFocus = true;
            return;
        }

        // All three conditions must hold. With hints off, hadFocus is not cleared, so a later blur
        // with hints back on can still warn.
        if (hadFocus &&
                !Utils.isValidPassword(
                        activity.passwordEdit.getText().toString()) &&
                activity.errorHintEnabled) {
            this.hadFocus = false;
            activity.showToast("请输入6-16位密码");
        }
    }
}
