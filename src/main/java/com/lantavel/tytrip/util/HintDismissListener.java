/*
 * Clears HintPopup's shared instance when a popup closes, so the next getInstance call builds a
 * new one.
 */
package com.lantavel.tytrip.util;

import android.widget.PopupWindow;

class HintDismissListener implements PopupWindow.OnDismissListener {
    final HintPopup owner;

    HintDismissListener(HintPopup popup) {
        owner = popup;
    }

    @Override
    public void onDismiss() {
        HintPopup.instance = null;
    }
}
