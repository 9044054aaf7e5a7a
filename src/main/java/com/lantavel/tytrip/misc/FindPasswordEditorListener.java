package com.lantavel.tytrip.misc;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class FindPasswordEditorListener  implements TextView.OnEditorActionListener{
    /** 外部类 */
    final FindPasswordPage page;

    /** 初始化 */
    FindPasswordEditorListener(FindPasswordPage page) {
        this.page = page;
    }

    /** 监听 */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the action; any other action is left to the default handling.
        boolean act = false;
        // Fires on the IME send action, or once per press of the Enter key (on key-down).
        if (actionId == EditorInfo.IME_ACTION_SEND
            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                page.nextButton.performClick();
            }
            act = true;
        }
        return act;
    }
}
