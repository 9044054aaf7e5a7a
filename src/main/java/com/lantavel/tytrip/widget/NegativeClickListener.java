package com.lantavel.tytrip.widget;

import android.content.DialogInterface;
import android.view.View;

/**
 * Turns a click on the dialog's cancel text into DialogInterface.BUTTON_NEGATIVE for the builder's
 * negative listener (the twin of PositiveClickListener).
 */
class NegativeClickListener implements View.OnClickListener {
    final CustomDialog.Builder builder;
    final CustomDialog dialog;

    NegativeClickListener(CustomDialog.Builder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
