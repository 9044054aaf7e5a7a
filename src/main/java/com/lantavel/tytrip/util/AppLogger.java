package com.lantavel.tytrip.util;

import android.util.Log;

/**
 * The app's logger: a thin layer over android.util.Log. An instance logs under the simple name of
 * the class it was made for; the static methods take the tag from the caller.
 */
public class AppLogger {

    private final String tag;

    public AppLogger(Class<?> owner) {
        this.tag = owner.getSimpleName();
    }

    public void verbose(String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public void debug(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void info(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void info(String msg, Throwable tr) {
        Log.i(tag, String.valueOf(msg), tr);
    }

    public void warn(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void error(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void error(String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg, Throwable tr) {
        Log.i(tag, String.valueOf(msg), tr);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
