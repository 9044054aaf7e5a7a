package com.lantavel.tytrip.misc;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 回车键提交监听器
 */
class SubmitOnEnterListener implements TextView.OnEditorActionListener {

    final NewPasswordActivity activity;

    SubmitOnEnterListener(NewPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The send action or an enter key press (on key-down) triggers a click on the submit button. Returning true
        // consumes the event. keyEvent is null for plain IME actions.
        if (actionId == EditorInfo.IME_ACTION_SEND ||
                (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                activity.submitButton.performClick();
            }

            return true;
        }

        return false;
    }
}
