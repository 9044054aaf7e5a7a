/*
 * Records after each edit whether NewPasswordActivity's password field passes
 * Utils.isValidPassword, storing the result in passwordValid and toggling the submit button.
 */
package com.lantavel.tytrip.misc;

import android.text.Editable;
import android.text.TextWatcher;

import com.lantavel.tytrip.util.Utils;

/**
 * 密码格式校验，两次输入都合法时启用提交按钮
 */
class PasswordValidityWatcher implements TextWatcher {

    /**
     * Shares the passwordValid and confirmValid flags with SecondPasswordValidityWatcher.
     * Submit is enabled only when both fields pass Utils.isValidPassword.
     */
    final NewPasswordActivity activity;

    PasswordValidityWatcher(NewPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence seq, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence seq, int start, int count, int after) {
    }

    /**
     * Only the format is checked. Equality with the confirm field plays no part in enabling
     * submit; PasswordMatchFocusListener checks equality on blur and only shows a toast.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (Utils.isValidPassword(editable.toString())) {
            activity.passwordValid = true;

            // passwordValid was just set, so this test depends on confirmValid alone. Example: a
            // confirm field not yet edited leaves confirmValid false, and submit stays disabled.
            if (activity.passwordValid && activity.confirmValid) {
                activity.submitButton.setEnabled(true);
            }
        } else {
            activity.passwordValid = false;
            activity.submitButton.setEnabled(false);
        }
    }
}
