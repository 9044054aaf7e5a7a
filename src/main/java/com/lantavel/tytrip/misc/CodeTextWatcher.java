/*
 * Keeps RegisterFragment.codeValid in step with the code field after every edit and enables or
 * disables the shared submit button.
 */
package com.lantavel.tytrip.misc;

import android.text.Editable;
import android.text.TextWatcher;

import com.lantavel.tytrip.util.Utils;

/**
 * 验证码格式是否正确检测
 */
class CodeTextWatcher implements TextWatcher {

    final RegisterFragment activity;

    CodeTextWatcher(RegisterFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    /**
     * A valid code enables submit only when phoneValid and passwordValid are already set by their
     * own watchers. An invalid code disables submit at once. Example: phone and password are valid
     * and the code now passes, so the button enables; deleting one character so it fails disables
     * it again.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (Utils.isValidCode(editable.toString())) {
            activity.codeValid = true;

            if (activity.phoneValid && activity.codeValid && activity.passwordValid) {
                activity.submitButton.setEnabled(true);
            }
        } else {
            activity.codeValid = false;
            activity.submitButton.setEnabled(false);
        }
    }
}
