/*
 * Static wrappers that read string and dimension resources, either from a Context's Resources or
 * from a Resources object passed in directly.
 */
package com.lantavel.tytrip.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Static shortcuts for reading resources from a Context or a Resources object.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String getString(Resources resources, int resId) {
        return resources.getString(resId);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        // Converts the dimension to whole pixels by rounding, and a nonzero size never comes out
        // below one pixel.
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int getDimensionPixelSize(Resources resources, int resId) {
        return resources.getDimensionPixelSize(resId);
    }
}
