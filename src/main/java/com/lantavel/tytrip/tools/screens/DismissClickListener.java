/*
 * Cancel-button handler for PersonalBookFragment's name popup: a click dismisses the popup without
 * reading or passing on any input.
 */
package com.lantavel.tytrip.tools.screens;

import android.view.View;
import android.widget.PopupWindow;

class DismissClickListener implements View.OnClickListener {
    final PersonalBookFragment fragment;
    final PopupWindow window;

    DismissClickListener(PersonalBookFragment fragment, PopupWindow window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
    }
}
