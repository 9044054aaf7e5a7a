/*
 * Mirror of PasswordTextWatcher on the phone field: after every edit it checks both fields again
 * and enables the login button only when the untrimmed phone text and the trimmed password text
 * are both valid; for example, a valid phone with an invalid password leaves the button disabled.
 */
package com.lantavel.tytrip.misc;

import android.text.Editable;
import android.text.TextWatcher;

import com.lantavel.tytrip.util.Utils;

class PhoneTextWatcher3 implements TextWatcher {

    final LoginFragment loginFragment;

    PhoneTextWatcher3(LoginFragment loginFragment) {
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
        if (Utils.isValidPhone(s.toString()) && Utils.isValidPassword(loginFragment.passwordInput.getText().toString().trim())) {
            loginFragment.loginButton.setEnabled(true);
        } else {
            loginFragment.loginButton.setEnabled(false);
        }
    }
}
