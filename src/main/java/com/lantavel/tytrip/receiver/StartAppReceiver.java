package com.lantavel.tytrip.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantavel.tytrip.activity.LaunchActivity;

/**
 * Starts the app from its launch screen; NotificationClickReceiver sends here when a reminder is
 * tapped while the app is not running.
 */
public class StartAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent start = new Intent(context, LaunchActivity.class);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(start);
    }
}
