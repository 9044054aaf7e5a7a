/*
 * Click handler that does one thing: it dismisses the PopupWindow it was built with, which is the
 * cancel button of AssistantFragment's confirm popup.
 */
package com.lantavel.tytrip.assistant.itinerary;

import android.view.View;
import android.widget.PopupWindow;

/** 取消按钮监听事件 */
class CancelClickListener implements View.OnClickListener {
    final PopupWindow popup;
    CancelClickListener(PopupWindow popupWindow) {
        popup = popupWindow;
    }
    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
