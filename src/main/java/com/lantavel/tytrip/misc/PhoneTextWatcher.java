/*
 * Keeps RegisterFragment.phoneValid in step with the phone field after every edit and enables or
 * disables the shared submit button.
 */
package com.lantavel.tytrip.misc;

import android.text.Editable;
import android.text.TextWatcher;

import com.lantavel.tytrip.util.Utils;

/**
 * 手机号输入检测
 */
class PhoneTextWatcher implements TextWatcher {

    final RegisterFragment activity;

    PhoneTextWatcher(RegisterFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence seq, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence seq, int start, int count, int after) {
    }

    /**
     * A valid phone enables submit only if codeValid and passwordValid were already set by the
     * other two watchers. Any failing edit disables submit immediately. Example: code and password
     * are valid and the phone now passes isValidPhone, so the button enables.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (Utils.isValidPhone(editable.toString())) {
            activity.phoneValid = true;

            if (activity.phoneValid && activity.codeValid && activity.passwordValid) {
                activity.submitButton.setEnabled(true);
            }
        } else {
            activity.phoneValid = false;
            activity.submitButton.setEnabled(false);
        }
    }
}
