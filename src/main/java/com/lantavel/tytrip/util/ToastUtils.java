/*
 * Shows toasts either on their own or through a single tracked slot, where each new toast cancels
 * the one before it. showToast, and the long and short variants built on it, store their toast in
 * the static currentToast. showCommonToast bypasses that slot. Failures such as calling
 * Toast.makeText from a thread without a Looper are logged and swallowed.
 */
package com.lantavel.tytrip.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private ToastUtils() {
    }

    /**
     * Holds the last toast shown through showToast until cancelToast or the next showToast
     * replaces it.
     */
    private static Toast currentToast = null;

    public static void showCommonToast(Context context,
                                       CharSequence charSequence, int duration) {
        try {
            Toast.makeText(context, charSequence, duration).show();
        } catch (Exception e) {
            AppLogger.info("showCommonToast", "showCommonToast error", e);
        }
    }

    public static void showLongToast(Context context, CharSequence charSequence) {
        showToast(context, charSequence, Toast.LENGTH_LONG);
    }

    public static void showShortToast(Context context, CharSequence charSequence) {
        showToast(context, charSequence, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence charSequence, int duration) {
        try {
            Toast toast = Toast.makeText(context, charSequence, duration);
            setCurrentToast(toast);
            toast.show();
        } catch (Exception e) {
            AppLogger.info("showToast", "showToast error", e);
        }
    }

    private static void setCurrentToast(Toast toast) {
        if (null != currentToast) {
            currentToast.cancel();
        }
        currentToast = toast;
    }

    public static void cancelToast() {
        if (null != currentToast) {
            currentToast.cancel();
        }
        currentToast = null;
    }


}
