/*
 * Handles taps on reminder notifications built by ReminderReceiver. If the app is not in the
 * foreground, or no top activity is found, it broadcasts to StartAppReceiver to launch the app;
 * otherwise it brings the top activity back to the front. It then cancels the tapped notification
 * using the id carried in the intent extra.
 */
package com.lantavel.tytrip.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lantavel.tytrip.util.Utils;

/**
 * Description : 通知点击之后的广播
 */

public class NotificationClickReceiver extends BroadcastReceiver {

    /**
     * Extra key under which ReminderReceiver stores the notification id; a missing extra reads as
     * -1, and then nothing is cancelled.
     */
    public static final String NOTIFICATION_ID = "NotificationId";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Utils.isAppInForeground(context)) { //app前台不存在,发广播开启应用
            context.sendBroadcast(new Intent(context, StartAppReceiver.class));
        } else {
            ComponentName name = Utils.getTopActivity(context);
            if (name != null) {
                Intent start = new Intent();
                // Starting an activity from a receiver context needs NEW_TASK; the component alone
                // picks which screen comes forward.
                start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                start.setComponent(name);
                context.startActivity(start);
            } else {
                context.sendBroadcast(new Intent(context, StartAppReceiver.class));
            }
        }
        int id = intent.getIntExtra(NOTIFICATION_ID, -1);
        //移除通知
        if (id != -1) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(id);
        }
    }
}
