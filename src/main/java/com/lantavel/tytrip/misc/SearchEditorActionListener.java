package com.lantavel.tytrip.misc;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener  implements TextView.OnEditorActionListener{
    /** 外部类 */
    final RegisterFragment page;

    /** 初始化 */
    SearchEditorActionListener(RegisterFragment page) {
        this.page = page;
    }

    /** 监听 */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the action; any other action is left to the default handling.
        boolean act = false;
        // Fires on the IME send action, or once per press of the Enter key (on key-down), from
        // hardware or soft keyboards.
        if (actionId == EditorInfo.IME_ACTION_SEND
            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                page.submitButton.performClick();
            }
            act = true;
        }
        return act;
    }
}
