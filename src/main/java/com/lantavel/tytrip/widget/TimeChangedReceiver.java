package com.lantavel.tytrip.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Updates a {@link TimeZoneTextView2} on the minute tick (current time) and on the app's per-second clock
 * broadcast (the server's Beijing time in extra "BeiJingMill").
 */
class TimeChangedReceiver extends BroadcastReceiver {
    final TimeZoneTextView2 view;

    TimeChangedReceiver(TimeZoneTextView2 view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long millis = -1;
        if (view.updateAction != null && view.updateAction.equals(intent.getAction())) {
            millis = intent.getLongExtra("BeiJingMill", -1);
        }
        view.updateTime(true, millis);
    }
}
