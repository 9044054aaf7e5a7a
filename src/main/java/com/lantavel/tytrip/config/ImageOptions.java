package com.lantavel.tytrip.config;

import android.graphics.Bitmap;

import com.b.a.b.c_2;
import com.lantavel.tytrip.R;

/**
 * All four factories configure identically except for the placeholder drawable, so a change to one
 * setting usually belongs in all four.
 */
public class ImageOptions {

    /** 默认的选项设置 */
    public static c_2.a_2 defaultOptions() {
        // Each call builds a new builder, so a caller can adjust the result without affecting
        // other callers.
        c_2.a_2 options = new c_2.a_2();
        options.b(R.drawable.default_img);
        options.c(R.drawable.default_img);
        options.d(R.drawable.default_img);
        options.b(true);
        options.d(true);
        options.e(true);
        options.a(com.b.a.b.a.d.IN_SAMPLE_INT);
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha. A 1000x1000
        // image takes 2,000,000 bytes instead of 4,000,000.
        options.a(Bitmap.Config.RGB_565);
        return options;
    }

    /** 天气图片的选项设置 */
    public static c_2.a_2 weatherOptions() {
        c_2.a_2 options = new c_2.a_2();
        options.b(R.drawable.default_weather);
        options.c(R.drawable.default_weather);
        options.d(R.drawable.default_weather);
        options.b(true);
        options.d(true);
        options.e(true);
        options.a(com.b.a.b.a.d.IN_SAMPLE_INT);
        options.a(Bitmap.Config.RGB_565);
        return options;
    }

    /** 头像图片的选项设置 */
    public static c_2.a_2 avatarOptions() {
        c_2.a_2 options = new c_2.a_2();
        options.b(R.drawable.default_avatar);
        options.c(R.drawable.default_avatar);
        options.d(R.drawable.default_avatar);
        options.b(true);
        options.d(true);
        options.e(true);
        options.a(com.b.a.b.a.d.IN_SAMPLE_INT);
        options.a(Bitmap.Config.RGB_565);
        return options;
    }

    /** 行程图片的选项设置 */
    public static c_2.a_2 tripOptions() {
        c_2.a_2 options = new c_2.a_2();
        options.b(R.drawable.default_trip);
        options.c(R.drawable.default_trip);
        options.d(R.drawable.default_trip);
        options.b(true);
        options.d(true);
        options.e(true);
        options.a(com.b.a.b.a.d.IN_SAMPLE_INT);
        options.a(Bitmap.Config.RGB_565);
        return options;
    }
}
