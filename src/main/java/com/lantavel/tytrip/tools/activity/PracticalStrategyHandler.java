/*
 * Every message closes the loading dialog. Only what 1 loads content: msg.obj is taken as text,
 * the activity's closing HTML is appended, and the result is loaded into the page.
 */
package com.lantavel.tytrip.tools.activity;

import android.os.Handler;
import android.os.Message;

import com.lantavel.tytrip.widget.LoadingDialog;

class PracticalStrategyHandler extends Handler {

    final PracticalStrategyActivity activity;

    PracticalStrategyHandler(PracticalStrategyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        LoadingDialog.getInstance().dismiss();
        if (1 == msg.what) {
            activity.page.loadHtml(msg.obj.toString() + activity.htmlEnd);
        }
    }
}
