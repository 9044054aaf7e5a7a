/*
 * When a message has what 1, sends the navigation page back or finishes it. The base dispatch runs
 * first, so any callback or handleMessage still applies.
 */
package com.lantavel.tytrip.tools.activity;

import android.os.Handler;
import android.os.Message;

class MapNavigationHandler extends Handler {

    final MapNavigationNewActivity activity;

    MapNavigationHandler(MapNavigationNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        if (1 == msg.what) {
            activity.page.goBackOrFinish();
        }
    }
}
