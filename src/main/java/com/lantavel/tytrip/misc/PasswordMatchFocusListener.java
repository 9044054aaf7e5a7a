/*
 * Warns with a toast when NewPasswordActivity's confirm field loses focus after having had focus
 * and its text differs from newPasswordInput.
 */
package com.lantavel.tytrip.misc;

import android.view.View;

/**
 * 两次输入的密码是否一致焦点监听器
 */
class PasswordMatchFocusListener implements View.OnFocusChangeListener {

    final NewPasswordActivity activity;

    /**
     * 是否有过焦点
     */
    private boolean hadFocus;

    PasswordMatchFocusListener(NewPasswordActivity activity) {
        this.activity = activity;
        this.hadFocus = false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.hadFocus = true;
            return;
        }

        if (!hadFocus) {
            return;
        }

        // oldInputValue is read from newPasswordInput and newInputValue from confirmPasswordInput.
        String oldInputValue = activity.newPasswordInput.getText().toString();
        String newInputValue = activity.confirmPasswordInput.getText().toString();
        // This is an exact comparison, case and whitespace included. Only a mismatch clears
        // hadFocus, so a matching blur keeps the flag set.
        if (!oldInputValue.equals(newInputValue)) {
            this.hadFocus = false;
            activity.showToast("两次密码不一致");
        }
    }
}
