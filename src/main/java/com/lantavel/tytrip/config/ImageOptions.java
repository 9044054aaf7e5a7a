/*
 * Supplies Universal Image Loader option builders for four kinds of images. Each builder shows one
 * drawable while loading, for an empty URI and on failure. Each also caches in memory and on disk,
 * follows EXIF orientation, subsamples by a whole-number factor and decodes to RGB_565. The
 * methods differ only in that drawable, and every call returns a fresh builder, so a caller can
 * change it before build() without affecting other callers.
 */
package com.lantavel.tytrip.config;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lantavel.tytrip.R;

public class ImageOptions {

    /** 默认的选项设置 */
    public static DisplayImageOptions.Builder defaultOptions() {
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.showImageOnLoading(R.drawable.default_img);
        options.showImageForEmptyUri(R.drawable.default_img);
        options.showImageOnFail(R.drawable.default_img);
        options.cacheInMemory(true);
        options.cacheOnDisk(true);
        options.considerExifParams(true);
        // IN_SAMPLE_INT shrinks by a whole-number factor rather than scaling exactly: a 2000-pixel
        // image for a 500-pixel view decodes at factor 4.
        options.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        // RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888, which halves memory, but
        // it has no alpha channel.
        options.bitmapConfig(Bitmap.Config.RGB_565);
        return options;
    }

    /** 天气图片的选项设置 */
    public static DisplayImageOptions.Builder weatherOptions() {
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        // Only the placeholder drawable differs from defaultOptions.
        options.showImageOnLoading(R.drawable.default_weather);
        options.showImageForEmptyUri(R.drawable.default_weather);
        options.showImageOnFail(R.drawable.default_weather);
        options.cacheInMemory(true);
        options.cacheOnDisk(true);
        options.considerExifParams(true);
        options.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        options.bitmapConfig(Bitmap.Config.RGB_565);
        return options;
    }

    /** 头像图片的选项设置 */
    public static DisplayImageOptions.Builder avatarOptions() {
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        // Only the placeholder drawable differs from defaultOptions.
        options.showImageOnLoading(R.drawable.default_avatar);
        options.showImageForEmptyUri(R.drawable.default_avatar);
        options.showImageOnFail(R.drawable.default_avatar);
        options.cacheInMemory(true);
        options.cacheOnDisk(true);
        options.considerExifParams(true);
        options.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        options.bitmapConfig(Bitmap.Config.RGB_565);
        return options;
    }

    /** 行程图片的选项设置 */
    public static DisplayImageOptions.Builder tripOptions() {
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        // Only the placeholder drawable differs from defaultOptions.
        options.showImageOnLoading(R.drawable.default_trip);
        options.showImageForEmptyUri(R.drawable.default_trip);
        options.showImageOnFail(R.drawable.default_trip);
        options.cacheInMemory(true);
        options.cacheOnDisk(true);
        options.considerExifParams(true);
        options.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        options.bitmapConfig(Bitmap.Config.RGB_565);
        return options;
    }
}
