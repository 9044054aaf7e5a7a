/*
 * Arms, cancels and re-arms one wake-up alarm whose broadcast carries an Alarm under the "bean"
 * extra. Every PendingIntent here is built from the same resource action string and request code
 * 0. PendingIntent matching ignores extras, so cancel and reset reach whatever schedule or reset
 * last armed. reset cancels first, then asks TripDao for the user's next alarm and arms it only if
 * one exists.
 */
package com.lantavel.tytrip.ui.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.model.Alarm;
import com.lantavel.tytrip.util.AppLogger;

/**
 * 应用广播帮助类
 *
 */
public class AlarmHelper {

    private static AppLogger logger = new AppLogger(AlarmHelper.class);

    /**
     * 安排闹钟
     *
     * @param context
     * @param alarm
     */
    public static void schedule(Context context, Alarm alarm) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        String actionClock = context.getText(R.string.action_clock_alarm).toString();

        Intent intent = new Intent(actionClock);
        intent.putExtra("bean", alarm);
        intent.setFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        // FLAG_CANCEL_CURRENT drops any existing matching PendingIntent, so the new Alarm extra is
        // delivered rather than the old one.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC_WAKEUP reads getMillisecond as wall-clock epoch milliseconds and wakes the device;
        // setting the same PendingIntent again replaces the earlier alarm.
        am.set(AlarmManager.RTC_WAKEUP, alarm.getMillisecond(), sender);
    }

    /**
     * 寻找闹钟数据
     *
     * @param db
     * @param userId
     * @return
     */
    public static Alarm findAlarm(TripDao db, String userId) {
        return db.queryNextAlarm(userId);
    }

    /**
     * 取消闹钟
     *
     * @param context
     */
    public static void cancel(Context context) {
        AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        String actionClock = context.getText(R.string.action_clock_alarm).toString();

        Intent intent = new Intent(actionClock);
        // Flags 0 returns the matching PendingIntent if one exists, which is enough to cancel it.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        alarmService.cancel(sender);
    }

    /**
     * 重新设置闹钟
     *
     * @param context
     * @param db
     * @param userId
     */
    public static void reset(Context context, TripDao db, String userId) {
        AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        String actionClock = context.getText(R.string.action_clock_alarm).toString();

        Intent actuIntent = new Intent(actionClock);
        PendingIntent pendingActuIntent = PendingIntent.getBroadcast(context, 0, actuIntent, 0);
        alarmService.cancel(pendingActuIntent);

        // A null result leaves no alarm armed after the cancel above.
        Alarm alarm = db.queryNextAlarm(userId);
        if (alarm != null) {
            Intent intent = new Intent(actionClock);
            intent.putExtra("bean", alarm);
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmService.set(AlarmManager.RTC_WAKEUP, alarm.getMillisecond(), sender);
        }
    }
}
