/*
 * Confirm-button handler of PersonalBookFragment's name popup. It reads the input and keeps the
 * popup open with a toast when the text is empty. Otherwise it passes the name to the listener and
 * closes the popup.
 */
package com.lantavel.tytrip.tools.screens;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lantavel.tytrip.util.Utils;

class NameConfirmClickListener implements View.OnClickListener {
    final PersonalBookFragment fragment;
    final EditText input;
    final PersonalBookFragment.PersonalBookNameListener listener;
    final PopupWindow window;

    NameConfirmClickListener(PersonalBookFragment fragment, EditText input, PersonalBookFragment.PersonalBookNameListener listener, PopupWindow window) {
        this.fragment = fragment;
        this.input = input;
        this.listener = listener;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        String name = Utils.getEditTextText(input);
        // An empty name returns early in effect: the listener is not called and the window stays
        // open so the user can type again.
        if (TextUtils.isEmpty(name)) {
            fragment.showToast("请输入账目名称");
        } else {
            // A null listener is allowed; the popup still closes.
            if (null != listener) {
                listener.onConfirm(name);
            }
            window.dismiss();
        }
    }
}
