/*
 * Cancel-button handler for the popup built in LoginRegistrationActivity2.showGpsPrompt; a click
 * only dismisses the popup and never calls the confirm callback.
 */
package com.lantavel.tytrip.misc;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements View.OnClickListener {

    final LoginRegistrationActivity2 loginRegistration;
    final PopupWindow popup;

    PopupDismissListener(LoginRegistrationActivity2 loginRegistration, PopupWindow popup) {
        this.loginRegistration = loginRegistration;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
