/*
 * Toasts a phone error when RegisterFragment's phone field loses focus after having had focus, its
 * text fails Utils.isValidPhone, and errorHintEnabled is true.
 */
package com.lantavel.tytrip.misc;

import android.view.View;

import com.lantavel.tytrip.util.Utils;

/**
 * 手机号输入框焦点监听器
 */
class PhoneFocusListener implements View.OnFocusChangeListener {

    final RegisterFragment activity;

    /**
     * 是否有过焦点
     */
    private boolean hadFocus;

    PhoneFocusListener(RegisterFragment activity) {
        this.activity = activity;
        this.hadFocus = false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.hadFocus = true;
            return;
        }

        // All three conditions must hold. With hints off, hadFocus is not cleared, so the warning
        // can still fire on a later blur once hints are turned back on.
        if (hadFocus &&
                !Utils.isValidPhone(activity.phoneEdit.getText().toString()) &&
                activity.errorHintEnabled) {
            this.hadFocus = false;
            activity.showToast("手机号输入有误");
        }
    }
}
