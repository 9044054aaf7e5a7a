/*
 * Records after each edit whether NewPasswordActivity's confirm field passes
 * Utils.isValidPassword, storing the result in confirmValid and toggling the submit button.
 */
package com.lantavel.tytrip.misc;

import android.text.Editable;
import android.text.TextWatcher;

import com.lantavel.tytrip.util.Utils;

/**
 * 二次确认密码的格式正确性检测
 */
class SecondPasswordValidityWatcher implements TextWatcher {

    /**
     * Counterpart of PasswordValidityWatcher for the confirm field, and it writes confirmValid.
     */
    final NewPasswordActivity activity;

    SecondPasswordValidityWatcher(NewPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    /**
     * Only the format is checked here, not equality with newPasswordInput. A valid edit enables
     * submit only when passwordValid is already true. An invalid edit disables submit at once,
     * whatever the other flag holds.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (Utils.isValidPassword(editable.toString())) {
            activity.confirmValid = true;

            if (activity.passwordValid && activity.confirmValid) {
                activity.submitButton.setEnabled(true);
            }
        } else {
            activity.confirmValid = false;
            activity.submitButton.setEnabled(false);
        }
    }
}
