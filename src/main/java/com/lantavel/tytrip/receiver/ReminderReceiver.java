/*
 * Turns an alarm broadcast into notifications. The Alarm in the "bean" extra gives a user id and a
 * time, and each alarm stored for that user at that time gets its own notification; if the query
 * finds none, only the broadcast alarm is shown. Notifications are keyed by alarm id, so a later
 * one with the same id replaces the earlier one, and tapping one reaches
 * NotificationClickReceiver. Last, an alarm found for the user through AlarmHelper is scheduled
 * again.
 */
package com.lantavel.tytrip.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.model.Alarm;
import com.lantavel.tytrip.util.CollectionUtils;
import com.lantavel.tytrip.ui.alarm.AlarmHelper;

import java.util.List;

/**
 * 接收到时间之后展示通知
 */

public class ReminderReceiver extends BroadcastReceiver {

    private static final int REQUEST_CODE = 2046;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a "bean" extra the broadcast is ignored and nothing is rescheduled.
        Alarm alarm = (Alarm) intent.getSerializableExtra("bean");
        if (alarm != null) {
            String uid = alarm.getUserId();
            long startTime = alarm.getMillisecond();
            TripDao tripDao = new TripDao(context);
            // Matching on user and exact millisecond value means alarms that share a time each get
            // a notification; two alarms at the same instant give two notifications with their own
            // ids.
            List<Alarm> alarms = tripDao.queryClockByMillis(uid, startTime);
            if (!CollectionUtils.isEmpty(alarms)) {
                for (int i = 0; i < alarms.size(); i++) {
                    Alarm al = alarms.get(i);
                    // The time shown is when the broadcast is handled, not the alarm's scheduled
                    // time.
                    long time = System.currentTimeMillis();
                    String desc = al.getContent();
                    int id = al.getId();
                    Notification notification = buildNotification(context, "交通工具即将到时", desc, time, id).build();
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(id, notification);
                }
            } else {
                long time = System.currentTimeMillis();
                String desc = alarm.getContent();
                int id = alarm.getId();
                Notification notification = buildNotification(context, "交通工具即将到时", desc, time, id).build();
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(id, notification);
            }
            //重新设置定时器
            Alarm clockAlarm = AlarmHelper.findAlarm(tripDao, uid);
            if (clockAlarm != null) {
                AlarmHelper.schedule(context, clockAlarm);
            }
        }
    }

    /**
     * The notification id is also the PendingIntent request code, so each id gets its own
     * PendingIntent; FLAG_UPDATE_CURRENT refreshes the extras when one with that id already
     * exists.
     */
    private PendingIntent buildClickIntent(Context context, int clickId) {
        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.putExtra(NotificationClickReceiver.NOTIFICATION_ID, clickId);
        return PendingIntent.getBroadcast(context, clickId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * setDefaults(0) turns off default sound, vibration and lights, and auto-cancel removes the
     * notification on tap, in addition to the cancel done in NotificationClickReceiver.
     */
    private NotificationCompat.Builder buildNotification(Context context, String title, String content, long time, int id) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title)
                .setContentText(content)
                .setContentIntent(buildClickIntent(context, id))
                .setTicker(context.getText(R.string.app_name))
                .setWhen(time)
                .setDefaults(0)
                .setAutoCancel(true)
                .setColor(Color.WHITE)
                .setSmallIcon(R.drawable.icon_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
        return builder;
    }

}
