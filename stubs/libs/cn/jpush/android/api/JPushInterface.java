/*
 * Delivers pushes from a local inbox file rather than from a push server. init, resumePush and
 * onResume all run deliverPending, which acts only while push is initialised, not stopped and
 * stub.jpush.inbox is set. It reads each non-blank line, truncates the file, then posts one
 * notification and one NOTIFICATION_RECEIVED broadcast per line.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JPush SDK (cn.jpush.android.api), written from the app's calls. There is no
 * push server: the pushes are what the run puts in the inbox file named by the system property
 * {@code stub.jpush.inbox}, one per line, each line the push's extra JSON (the app reads
 * title, time, description, url). While push is initialised and not stopped, {@link #init},
 * {@link #resumePush} and {@link #onResume} deliver the lines waiting there and empty the file:
 * each push is broadcast to the app ({@link #ACTION_NOTIFICATION_RECEIVED}) and shown as a
 * notification whose tap broadcasts {@link #ACTION_NOTIFICATION_OPENED} with the same extras.
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String TAG = "JPushInterface";

    private static boolean debugMode;
    private static boolean initialised;
    private static boolean stopped;
    private static String alias = "";
    private static int nextNotificationId = 1;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void init(Context context) {
        initialised = true;
        deliverPending(context);
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
        deliverPending(context);
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    /** Names this device for pushes ("" clears the name). */
    public static synchronized void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        // The callback is never called here, whereas the JPush SDK reports the alias result
        // through it.
        alias = newAlias == null ? "" : newAlias;
        if (debugMode) Log.d(TAG, "alias " + alias);
    }

    public static void onResume(Context context) {
        // In the JPush SDK, onResume and onPause record usage statistics; here onResume delivers
        // waiting pushes and onPause does nothing.
        deliverPending(context);
    }

    public static void onPause(Context context) {
    }

    private static synchronized void deliverPending(Context context) {
        String path = System.getProperty("stub.jpush.inbox");
        if (!initialised || stopped || path == null) return;
        File inbox = new File(path);
        if (!inbox.isFile()) return;
        List<String> pushes = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(inbox), "UTF-8"));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.trim().length() > 0) pushes.add(line.trim());
                }
            } finally {
                reader.close();
            }
            new FileOutputStream(inbox).close();
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + path, e);
            return;
        }
        Context app = context.getApplicationContext();
        for (String extra : pushes) {
            deliver(app, extra, nextNotificationId++);
        }
    }

    private static void deliver(Context context, String extra, int notificationId) {
        Intent received = new Intent(ACTION_NOTIFICATION_RECEIVED);
        received.setPackage(context.getPackageName());
        received.putExtra(EXTRA_EXTRA, extra);
        received.putExtra(EXTRA_NOTIFICATION_ID, notificationId);

        Intent opened = new Intent(received);
        opened.setAction(ACTION_NOTIFICATION_OPENED);
        PendingIntent tap = PendingIntent.getBroadcast(context, notificationId, opened, PendingIntent.FLAG_UPDATE_CURRENT);

        JSONObject json;
        try {
            json = new JSONObject(extra);
        } catch (Exception e) {
            json = new JSONObject();
        }
        int icon = context.getApplicationInfo().icon;
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(json.optString("title", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()))))
                .setContentText(json.optString("description"))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, notification);
        context.sendBroadcast(received);
    }
}
