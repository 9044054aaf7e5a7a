/*
 * Runs when the remarks popup closes: it toggles the soft keyboard for the fragment's context,
 * then clicks the total field so the calculator keyboard attaches again.
 */
package com.lantavel.tytrip.tools.screens;

import com.lantavel.tytrip.util.PopupHelper;
import com.lantavel.tytrip.util.Utils;

class PopupDismissListener implements PopupHelper.DismissCallback {

    final AccountingAaFragment fragment;

    PopupDismissListener(AccountingAaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismissed() {
        Utils.toggleKeyboard(fragment.activityContext);
        fragment.focusTotalInput();
    }
}
