/*
 * Static checks of the running Android API level against fixed levels, each isAtLeastApiN
 * returning true on level N or newer, plus a wrapper around Context.getExternalCacheDir.
 */
package com.lantavel.tytrip.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * SDK版本对应的相关方法工具类
 */
public class SdkUtils {
    /**
     * Private so the class is only used through its static methods.
     */
    private SdkUtils() {
    }

    @TargetApi(5)
    public static boolean isAtLeastApi5() {
        return isSdkAtLeast(Build.VERSION_CODES.ECLAIR);
    }

    @TargetApi(8)
    public static boolean isAtLeastApi8() {
        return isSdkAtLeast(Build.VERSION_CODES.FROYO);
    }

    @TargetApi(9)
    public static boolean isAtLeastApi9() {
        return isSdkAtLeast(Build.VERSION_CODES.GINGERBREAD);
    }

    @TargetApi(10)
    public static boolean isAtLeastApi10() {
        return isSdkAtLeast(Build.VERSION_CODES.GINGERBREAD_MR1);
    }

    @TargetApi(11)
    public static boolean isAtLeastApi11() {
        return isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB);
    }

    @TargetApi(14)
    public static boolean isAtLeastApi14() {
        return isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    @TargetApi(16)
    public static boolean isAtLeastApi16() {
        return isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN);
    }

    @TargetApi(17)
    public static boolean isAtLeastApi17() {
        return isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1);
    }

    @TargetApi(18)
    public static boolean isAtLeastApi18() {
        return isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2);
    }

    @TargetApi(19)
    public static boolean isAtLeastApi19() {
        return isSdkAtLeast(Build.VERSION_CODES.KITKAT);
    }

    @TargetApi(20)
    public static boolean isAtLeastApi20() {
        return isSdkAtLeast(Build.VERSION_CODES.KITKAT_WATCH);
    }

    @TargetApi(21)
    public static boolean isAtLeastApi21() {
        return isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    @TargetApi(8)
    public static File getExternalCacheDir(final Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * Inclusive comparison: on an API 19 device isAtLeastApi19 returns true and isAtLeastApi20
     * returns false.
     */
    private static boolean isSdkAtLeast(final int targetApiLevel) {
        return (Build.VERSION.SDK_INT >= targetApiLevel);
    }
}
