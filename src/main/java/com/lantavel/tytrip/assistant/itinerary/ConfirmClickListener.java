/*
 * Confirm-button handler for AssistantFragment's popup: it calls the supplied ConfirmListener and
 * then dismisses the popup.
 */
package com.lantavel.tytrip.assistant.itinerary;

import android.view.View;
import android.widget.PopupWindow;

/** 确定按钮监听事件 */
class ConfirmClickListener implements View.OnClickListener {
    final AssistantFragment.ConfirmListener listener;
    final PopupWindow popup;
    ConfirmClickListener(AssistantFragment.ConfirmListener listener, PopupWindow popupWindow) {
        this.listener = listener;
        popup = popupWindow;
    }
    @Override
    public void onClick(View v) {
        // If onConfirm throws, the dismiss below is skipped and the popup stays open.
        listener.onConfirm();
        popup.dismiss();
    }
}
