package com.lantavel.tytrip.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Updates a {@link TimeZoneTextView} on the minute tick (current time) and on the app's per-second clock
 * broadcast (the server's Beijing time in extra "BeiJingMill").
 */
class TextTimeTickReceiver extends BroadcastReceiver {
    final TimeZoneTextView view;

    TextTimeTickReceiver(TimeZoneTextView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long millis = -1;
        if (view.secondUpdateAction != null && view.secondUpdateAction.equals(intent.getAction())) {
            millis = intent.getLongExtra("BeiJingMill", -1);
        }
        view.updateTime(true, millis);
    }
}
