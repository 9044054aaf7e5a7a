/*
 * Provides screen-size lookups, unit conversions between px, dp and sp, status and navigation bar
 * heights, and scaling of design sizes against a fixed 1280x720 reference. Every method is static
 * and reads the display or resource metrics of the passed Context at call time, so nothing is
 * cached between calls. The navigation bar height is only looked up after hasNavigationBar finds
 * that the physical screen is larger than the area the app is given.
 */
package com.lantavel.tytrip.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

@SuppressWarnings("deprecation")
public class DisplayUtils {
	
    /**
     * Reference design size used by scaleByDesignWidth and scaleByDesignHeight; for example a 1920
     * px wide screen gives a ratio of 1920/1280 = 1.5, so a design size of 40 becomes 60.
     */
    private static int designWidth = 1280;
    private static int designHeight = 720;
	
	private DisplayUtils(){}

	/**
	 * Reads the default display through WindowManager, so the sizes describe the area given to the
	 * app and can be smaller than the physical panel; hasNavigationBar relies on that difference.
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
	
	/**
	 * 以px为单位，获取屏幕宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context){
		return DisplayUtils.getDisplayMetrics(context).widthPixels;
	}

	/**
	 * 以px为单位，获取屏幕高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context){
		return DisplayUtils.getDisplayMetrics(context).heightPixels;
	}

	/**
	 * 获得应用状态栏的高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getStatusBarHeight(Context context) {
		// Stays -1 when the reflective lookup or the resource read throws, so callers must treat a
		// negative value as unknown.
		int statusBarHeight = -1;
		try {
			// Loads the framework dimen class by reflection, reads the integer resource id from
			// its status_bar_height field, then resolves that id to pixels through the app's
			// Resources.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object o = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height").get(o).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			AppLogger.info("DeviceInfo", "getIMEI", e);
		}
		return statusBarHeight;
	}

    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 45 px at
        // density 2.0 gives 22.5 + 0.5 = 23.0, so 23 dp.
        return (int) (pxValue / scale + 0.5f);  
    }  
  
    /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px 
     */
    public static int dpToPx(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Same rounding in the other direction: 10 dp at density 1.5 gives 15.0 + 0.5 = 15.5,
        // which truncates to 15 px.
        return (int) (dpValue * scale + 0.5f);  
    }  
  
    public static float dipToPixels(Context context, float dipValue) {
        return convertDimension(TypedValue.COMPLEX_UNIT_DIP, context, dipValue);
    }  
	
	public static float spToPixels(Context context, float spValue){
        return convertDimension(TypedValue.COMPLEX_UNIT_SP, context, spValue);
    }  
	
	/**
	 * TypedValue.applyDimension returns an unrounded float, unlike the int-returning dpToPx and
	 * spToPx.
	 */
	public static float convertDimension(int type, Context context, float value){
        return TypedValue.applyDimension(type, value, context.getResources().getDisplayMetrics());
	}
	
    public static float scaleByDensityDpi(Context context, float scale) {
        // Uses 320 dpi as the base density: at 480 dpi a scale of 3 gives 960 / 480 = 2.0, and at
        // 160 dpi it gives 6.0.
        return (float) (Utils.divideDouble(320 * scale, context.getResources().getDisplayMetrics().densityDpi,2));
    }
    
    public static float scaleByFixedRatio(Context context, float scale) {
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        return (float) (scale * Utils.divideDouble(scale, 320, 2));
    }
    
    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp 
     */
    public static int pxToSp(Context context, float pxValue) {
        // scaledDensity also includes the user's font-size setting, so sp results change when that
        // setting changes, while dp results do not.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;  
        return (int) (pxValue / scale + 0.5f);  
    }  
    
    /** 
     * 根据手机的分辨率从 sp 的单位 转成为 px
     */
    public static int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;  
        return (int) (sp * scale + 0.5f);  
    }  
    
    /**
     * 基于720p设计尺寸的缩放
     * @param size UI设计值
     * @param screenHeight 当前屏幕高度
     * @return 现有尺寸应值
     */
    public static float scaleByDesignHeight(int size, int screenHeight) {
        return (float) Utils.divideDouble(screenHeight, designHeight, 2) * size;
    }
    
    /**
     * 基于720p设计尺寸的缩放
     * @param size UI设计值
     * @param screenWidth 当前屏幕宽度
     * @return 现有尺寸应值
     */
    public static float scaleByDesignWidth(int size, int screenWidth) {
        return (float) Utils.divideDouble(screenWidth, designWidth, 2) * size;
    }
    
    /**
     * 获取虚拟按键的高度
     * @param context 上下文
     * @return 虚拟按键的高度
     */
    public static int getNavigationBarHeight(Context context) {  
        // Stays 0 when no navigation bar is detected, so callers can add the result to a layout
        // offset without checking it first.
        int result = 0;  
        if (hasNavigationBar(context)) {  
            Resources res = context.getResources();  
            // Looks up the framework's own dimen by name in the android package instead of using a
            // compile-time id.
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");  
            result = res.getDimensionPixelSize(resourceId);  
        }  
        return result;  
    }

    @SuppressLint("NewApi")
    private static boolean hasNavigationBar(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        Display display = windowManager.getDefaultDisplay();

        int realWidth;
        int realHeight;

        // Finds the physical screen size in one of three ways: getRealMetrics on API 17+, the
        // reflective getRawWidth and getRawHeight on API 14 to 16, and otherwise the app-area
        // size. In that last path the real size equals the app area, so the method returns false.
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            realWidth = realMetrics.widthPixels;
            realHeight = realMetrics.heightPixels;

        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                realWidth = (Integer) mGetRawW.invoke(display);
                realHeight = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                realWidth = display.getWidth();
                realHeight = display.getHeight();
            }

        } else {
            realWidth = display.getWidth();
            realHeight = display.getHeight();
        }
        //获取屏幕显示大小
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // A bar counts as present when the real size exceeds the app area in either dimension:
        // real 1080x1920 against 1080x1794 gives 126 > 0, so the result is true.
        return realWidth - width > 0 || realHeight - height > 0;
    }
}
