/*
 * Confirm-button handler for the GPS popup: it runs the caller's callback first and then dismisses
 * the popup, so the callback runs while the popup is still on screen.
 */
package com.lantavel.tytrip.misc;

import android.view.View;
import android.widget.PopupWindow;

class PopupConfirmListener implements View.OnClickListener {

    final LoginRegistrationActivity2 loginRegistration;
    final LoginRegistrationActivity2.ConfirmCallback callback;
    final PopupWindow popup;

    PopupConfirmListener(LoginRegistrationActivity2 loginRegistration, LoginRegistrationActivity2.ConfirmCallback callback, PopupWindow popup) {
        this.loginRegistration = loginRegistration;
        this.callback = callback;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        callback.onConfirm();
        popup.dismiss();
    }
}
