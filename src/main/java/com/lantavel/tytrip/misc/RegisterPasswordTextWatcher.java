/*
 * Keeps RegisterFragment.passwordValid in step with the password field after every edit and
 * enables or disables the shared submit button.
 */
package com.lantavel.tytrip.misc;

import android.text.Editable;
import android.text.TextWatcher;

import com.lantavel.tytrip.util.Utils;

class RegisterPasswordTextWatcher implements TextWatcher {

    final RegisterFragment activity;

    RegisterPasswordTextWatcher(RegisterFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence seq, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence seq, int start, int count, int after) {
    }

    /**
     * A valid password enables submit only if phoneValid and codeValid are already true. A failing
     * edit disables submit at once. Example: a valid phone and code, plus a password now passing
     * isValidPassword, enable the button.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (Utils.isValidPassword(editable.toString())) {
            activity.passwordValid = true;

            if (activity.phoneValid && activity.codeValid && activity.passwordValid) {
                activity.submitButton.setEnabled(true);
            }
        } else {
            activity.passwordValid = false;
            activity.submitButton.setEnabled(false);
        }
    }
}
