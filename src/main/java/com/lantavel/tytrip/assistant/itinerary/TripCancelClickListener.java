/*
 * Cancel-button handler for TripListActivity2's edit popup: it dismisses the popup without calling
 * the InputCallback, so no name is passed back.
 */
package com.lantavel.tytrip.assistant.itinerary;

import android.view.View;
import android.widget.PopupWindow;

/** 取消按钮监听事件 */
class TripCancelClickListener implements View.OnClickListener {
    final PopupWindow popup;
    final TripListActivity2 outerFragment;
    TripCancelClickListener(TripListActivity2 outerFragment, PopupWindow popupWindow) {
        this.outerFragment = outerFragment;
        popup = popupWindow;
    }
    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
