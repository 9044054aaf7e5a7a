/*
 * Watches the login password field and enables the login button only while the password text
 * passes Utils.isValidPassword and the trimmed phone text passes Utils.isValidPhone.
 * PhoneTextWatcher3 applies the same rule from the other field, so the field edited last sets the
 * button state.
 */
package com.lantavel.tytrip.misc;

import android.text.Editable;
import android.text.TextWatcher;

import com.lantavel.tytrip.util.Utils;

class PasswordTextWatcher implements TextWatcher {

    final LoginFragment loginFragment;

    PasswordTextWatcher(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (Utils.isValidPassword(s.toString()) && Utils.isValidPhone(loginFragment.phoneInput.getText().toString().trim())) {
            loginFragment.loginButton.setEnabled(true);
        } else {
            loginFragment.loginButton.setEnabled(false);
        }
    }
}
