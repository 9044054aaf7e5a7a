/*
 * Bridges a view click on the dialog's positive button to the Builder's DialogInterface listener,
 * passing the dialog and BUTTON_POSITIVE. The listener is read from the Builder at click time, and
 * the dialog is not dismissed here.
 */
package com.lantavel.tytrip.widget;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements android.view.View.OnClickListener{
    final CustomDialog.Builder builder;
    final CustomDialog dialog;
    PositiveClickListener(CustomDialog.Builder builder,CustomDialog dialog){
        this.builder =builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
    
}
