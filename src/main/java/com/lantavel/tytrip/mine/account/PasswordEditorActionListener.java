/*
 * Consumes the send IME action and enter key events on a password field, and triggers nothing
 * else.
 */
package com.lantavel.tytrip.mine.account;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 密码编辑框回车键监听器
 */
class PasswordEditorActionListener implements TextView.OnEditorActionListener {

    final UpdatePasswordActivity activity;

    PasswordEditorActionListener(UpdatePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // keyEvent is null for plain IME actions, hence the null check. Both key-down and key-up
        // of enter are consumed.
        if (actionId == EditorInfo.IME_ACTION_SEND ||
                (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            return true;
        }

        // Any other action falls back to default handling.
        return false;
    }

}
