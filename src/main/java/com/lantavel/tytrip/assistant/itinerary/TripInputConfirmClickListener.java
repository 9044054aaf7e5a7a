/*
 * Confirm-button handler for TripListActivity2's edit popup. Empty input shows a toast through the
 * activity and keeps the popup open. Otherwise the handler passes the text to the InputCallback
 * and dismisses the popup.
 */
package com.lantavel.tytrip.assistant.itinerary;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lantavel.tytrip.util.Utils;

/** 确定按钮监听事件 */
class TripInputConfirmClickListener implements View.OnClickListener {

    final TripListActivity2.InputCallback callback;
    final PopupWindow popup;
    final EditText inputField;
    final TripListActivity2 outerFragment;

    TripInputConfirmClickListener(TripListActivity2 outerFragment, EditText editText, TripListActivity2.InputCallback callback, PopupWindow popupWindow) {
        this.outerFragment = outerFragment;
        inputField = editText;
        this.callback = callback;
        popup = popupWindow;
    }

    @Override
    public void onClick(View v) {
        String inputText = Utils.getEditTextText(inputField);
        if(TextUtils.isEmpty(inputText)) {
            outerFragment.showToast("请输入清单名称");
        } else {
            // The callback runs before dismiss; if it throws, the popup stays open.
            callback.onInput(inputText);
            popup.dismiss();
        }
    }

}
