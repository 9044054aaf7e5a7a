/*
 * Reads this app's own package data from PackageManager: name, version code, version name and
 * manifest meta-data. The package getters go through getPackageInfo, which substitutes an empty
 * PackageInfo when the lookup fails, so they return null or 0 instead of throwing a
 * NullPointerException.
 */
package com.lantavel.tytrip.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PackageUtils {

    private PackageUtils() {
    }

    public static String getPackageName(Context context) {
        return getPackageInfo(context).packageName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.info("getPackageInfo", "", e);
        }
        if (packageInfo == null) {
            packageInfo = new PackageInfo();
        }
        return packageInfo;
    }

    /**
     * Returns the string stored under key in the application's manifest meta-data. The empty
     * default survives only when the lookup itself fails, and a key missing from the bundle gives
     * null.
     */
    public static String getMetaData(Context context, String key) {

        String value = "";

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            value = bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.info("getMetaData", "", e);
        }
        return value;
    }

}
