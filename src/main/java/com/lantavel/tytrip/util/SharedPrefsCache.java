/*
 * Wraps one private SharedPreferences file with static put, get, remove, clear and read-all
 * helpers. Every method reopens the file by the current value of prefsName, so reassigning that
 * public field redirects all later reads and writes. Writes use commit, which runs synchronously
 * and returns whether the change was written.
 */
package com.lantavel.tytrip.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPrefsCache {

    public static String prefsName = "CacheStrategyService";

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Returns null when key is absent.
     */
    public static String getString(Context context, String key) {
        return getStringOrDefault(context, key, null);
    }

    public static String getStringOrDefault(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public static boolean remove(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        return editor.commit();
    }

    /**
     * Removes every key in the file, including keys that putString did not write.
     */
    public static boolean clear(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * SharedPreferences requires that callers not modify the returned map.
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
        return preferences.getAll();
    }

}
