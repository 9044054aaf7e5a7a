/*
 * Groups unrelated static helpers: regex checks for passwords, phone numbers and codes, BigDecimal
 * arithmetic on strings, money and decimal formatting, soft keyboard control, view measurement and
 * position, permission requests, and queries about running tasks and services. The arithmetic and
 * formatting helpers catch parse and arithmetic errors, log them through AppLogger and return a
 * zero-valued default instead of throwing. Apart from the IDEOGRAPHIC_SPACE constant, the class
 * keeps no state, so its methods can be called in any order.
 */
package com.lantavel.tytrip.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lantavel.tytrip.util.process.status.AppStatus;
import com.lantavel.tytrip.util.process.status.AppStatusStore;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * 是否为有效密码
     *
     * @param text
     * @return
     */
    public static boolean isValidPassword(String text) {
        // [\s\S] matches any character, so any 6 to 16 characters pass, spaces and symbols
        // included; a null text throws.
        return text.matches("^[\\s\\S]{6,16}$");
    }

    /**
     * 是否为有效手机号
     *
     * @param phone
     * @return
     */
    public static boolean isValidPhone(String phone) {
        // Requires exactly 11 digits starting with 1. The anchors make find act as a full match,
        // so "12345678901" passes and "123456789012" fails.
        Pattern pattern = Pattern.compile("^(1)[0-9]{10}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.find();
    }

    // 4位手机验证码
    // 手机验证码
    public static boolean isValidCode(String code) {
        // Requires exactly four ASCII digits: "0123" passes, while "123" and "12345" fail.
        Pattern pattern = Pattern.compile("^[0-9]{4}$");
        Matcher matcher = pattern.matcher(code);
        return matcher.find();
    }

    /**
     * 测量控件
     *
     * @param childView
     * @return [w, h]
     */
    public static int[] measureView(View childView) {
        // UNSPECIFIED with size 0 lets the view report its own desired size with no limit from a
        // parent, so it can be measured before layout. This overwrites the view's stored
        // measurement.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        childView.measure(w, h);
        h = childView.getMeasuredHeight();
        w = childView.getMeasuredWidth();
        return new int[]{w, h};
    }

    /**
     * 相加
     *
     * @param add
     * @param need_add
     * @return
     */
    public static String addDecimal(String add, String need_add) {
        // Kept when either argument is null or not a decimal number, because the constructor
        // throws and the catch leaves this default.
        String m = "0.00";
        try {
            BigDecimal a = new BigDecimal(add);
            BigDecimal b = new BigDecimal(need_add);
            BigDecimal a_tmp = a.add(b);
            // The exact sum is rounded half-up to two places: "1.005" + "0" gives "1.01", and "2"
            // + "3" gives "5.00" because toPlainString keeps the scale.
            m = a_tmp.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            AppLogger.info("Utility", "add", e);
        }
        return m;
    }

    /**
     * 相减
     *
     * @param sub
     * @param sub_need
     * @return
     */
    public static String subtractDecimal(String sub, String sub_need) {
        String m = "0.00";
        try {
            BigDecimal a = new BigDecimal(sub);
            BigDecimal b = new BigDecimal(sub_need);
            BigDecimal a_tmp = a.subtract(b);
            // Uses the same rounding as addDecimal: "5" - "1.125" = 3.875, which gives "3.88".
            m = a_tmp.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            AppLogger.info("Utility", "sub", e);
        }
        return m;
    }

    /**
     * 相乘
     *
     * @param multiple1
     * @param multiple2
     * @return
     */
    public static String multiplyDecimal(String multiple1, String multiple2, int dot) {
        // The fallback has two places even when dot asks for a different scale.
        String m = "0.00";
        try {
            BigDecimal a = new BigDecimal(multiple1);
            BigDecimal b = new BigDecimal(multiple2);
            BigDecimal a_tmp = a.multiply(b);
            // Rounds half-up to dot places. "2.5" x "0.333" = 0.8325, which gives "0.83" for dot 2
            // and "0.833" for dot 3.
            m = a_tmp.setScale(dot, BigDecimal.ROUND_HALF_UP)
                    .toPlainString();
        } catch (Exception e) {
            AppLogger.info("Utility", "multiply", e);
        }
        return m;
    }

    /**
     * 相除
     *
     * @param divide1
     * @param divide2
     * @return
     */
    public static String divideDecimal(String divide1, String divide2, int dot) {
        String m = "0.00";
        try {
            BigDecimal a = new BigDecimal(divide1);
            BigDecimal b = new BigDecimal(divide2);
            // The quotient is computed directly to dot places, half-up, so "10" / "3" with dot 2
            // gives "3.33". A zero divisor throws ArithmeticException, which the catch turns into
            // "0.00".
            m = a.divide(b, dot, BigDecimal.ROUND_HALF_UP)
                    .toPlainString();
        } catch (Exception e) {
            AppLogger.info("Utility", "div", e);
        }
        return m;
    }

    /**
     * 相除
     *
     * @param divide1
     * @param divide2
     * @return
     */
    public static double divideDouble(double divide1, double divide2, int dot) {
        double m = 0.00;
        // A zero divisor returns 0.0 without dividing.
        if (divide2 != 0) {
            // new BigDecimal(double) keeps the exact binary value of the double, which can decide
            // a rounding that sits on a half. These constructors are outside the try, so a NaN or
            // infinite argument throws NumberFormatException to the caller.
            BigDecimal a = new BigDecimal(divide1);
            BigDecimal b = new BigDecimal(divide2);
            try {
                m = a.divide(b, dot, BigDecimal.ROUND_HALF_UP)
                        .doubleValue();
            } catch (Exception e) {
                AppLogger.info("Utility", "div", e);
            }
        }
        return m;
    }

    /**
     * 获取TextView的text并去掉左右空格
     *
     * @param textView
     * @return
     */
    public static String getTextViewText(TextView textView) {
        CharSequence textSeq = textView.getText();
        String text = textSeq.toString().trim();
        return text;
    }

    /**
     * 获取EditText的text并去掉左右空格
     *
     * @param editText
     * @return
     */
    public static String getEditTextText(EditText editText) {
        Editable editable = editText.getText();
        String text = editable.toString().trim();
        return text;
    }

    // 显示键盘
    public static void showSoftInput(Context mContext, EditText editText) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    // 切换键盘
    public static void toggleSoftInput(Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 隐藏键盘
    public static void hideSoftInput(Context mContext, EditText editText) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the EditText's window token, so the EditText must be attached to the window whose
        // keyboard is to be hidden.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 切换键盘
     *
     * @param context    上下文
     */
    public static void toggleKeyboard(Context context) {
        toggleSoftInput(context);
    }

    /**
     * 去掉光标显示
     *
     * @param activity
     * @param editText
     */
    public static void disableSoftInput(Activity activity, EditText editText) {
        // On API 10 and below, only the input type is changed, to TYPE_NULL. Newer versions keep
        // the input type and hide the keyboard for the whole window instead.
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                // The method is looked up by reflection, so the code does not depend on
                // setShowSoftInputOnFocus at compile time. Where it is absent, the exception is
                // logged and only the window-level hiding applies.
                setSoftInputShownOnFocus = cls.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (Exception e) {
                AppLogger.info("Utility", "hindCursor", e);
            }
        }
    }

    public static int[] getLocationInWindow(View child) {
        int[] location = new int[2];
        // Returns [x, y] of the view's top-left corner relative to its window.
        child.getLocationInWindow(location);
        return location;
    }


    public static Rect getGlobalVisibleRect(View view) {
        Rect rect = new Rect();
        // The boolean that tells whether any part of the view is visible is not passed on, so the
        // caller gets only the rectangle.
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    public static boolean isEmptyText(CharSequence charSequence) {
        boolean isEmpty = true;
        if (charSequence != null) {
            String str = charSequence.toString().trim();
            // Null, blank after trimming, or the literal "null" all count as empty: " null " gives
            // true, while "0" gives false.
            isEmpty = TextUtils.isEmpty(str) || "null".equals(str);
        }
        return isEmpty;
    }

    public static String getTrimmedTextOrEmpty(TextView textView) {
        String text = textView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        return text;
    }

    public static String formatMoney(String money) {
        // Null or empty input gives "0.00". Every branch below builds the same pattern, so all
        // input gets thousands grouping and exactly two decimals, rounded half-up: "1234567.891"
        // gives "1,234,567.89" and "5" gives "5.00". Non-numeric text is logged and formatted as
        // 0. The separators follow the default locale.
        if (TextUtils.isEmpty(money)) {
            money = "0.00";
        } else {
            DecimalFormat df = null;
            if (money.indexOf(".") > 0) {
                if (money.length() - money.indexOf(".") - 1 == 0) {
                    df = new DecimalFormat("###,##0.00");
                } else if (money.length() - money.indexOf(".") - 1 == 1) {
                    df = new DecimalFormat("###,##0.00");
                } else {
                    df = new DecimalFormat("###,##0.00");
                }
            } else {
                df = new DecimalFormat("###,##0.00");
            }
            df.setRoundingMode(RoundingMode.HALF_UP);

            double number = 0.0;
            try {
                number = Double.parseDouble(money);
            } catch (Exception e) {
                AppLogger.info("Utility", "fmtMicrometer", e);
            }
            money = df.format(number);
        }
        return money;
    }

    public static String removeCommas(String money){
        return money.replace(",","");
    }

    /***
     * 格式化数字，可以保留2位小数
     * @param expString
     * @return
     */
    public static String formatTwoDecimals(String expString) {
        // Stays 0.0 when the text is null or not a number.
        double number = 0.0;
        try {
            number = Double.parseDouble(expString);
        } catch (Exception e) {
            AppLogger.info("Utility", "fmtTwoDots", e);
        }
        // FLOOR cuts to at most two decimals, rounding toward negative infinity. US symbols keep
        // the text parseable as a double: "3.14159" gives "3.14" and "-1.234" gives "-1.24".
        DecimalFormat df = new DecimalFormat("#0.##", DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.FLOOR);
        expString = df.format(number);
        try {
            number = Double.parseDouble(expString);
        } catch (Exception e) {
            AppLogger.info("Utility", "fmtTwoDots", e);
        }

        // Formatting with %.2f pads to exactly two decimals, so "2.5" gives "2.50". The default
        // locale may use a comma as the decimal mark here.
        return String.format(Locale.getDefault(), "%.2f", number);
    }

    /***
     * 格式化数字，小数位数不够不进行填充
     * @param expString
     * @return
     */
    public static String formatDecimalFloor(String expString) {
        double number = 0.0;
        try {
            number = Double.parseDouble(expString);
        } catch (Exception e) {
            AppLogger.info("Utility", "fmtTwoDots2", e);
        }
        DecimalFormat df = new DecimalFormat("#0.##", DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.FLOOR);

        // Truncates the same way as formatTwoDecimals but does not pad: "2.5" stays "2.5", "2.0"
        // gives "2" and "3.999" gives "3.99".
        return df.format(number);
    }

    public static String getVersionName(Context context) {
        // Stays "" only when the package lookup fails.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.info("Utility", "getVersion", e);
        }
        return versionName;
    }

    public static String removeWhitespace(String source) {
        StringBuilder builder = new StringBuilder();
        int sourceLen = source.length();
        for (int i = 0; i < sourceLen; i++) {
            char c = source.charAt(i);
            // Removes only space, tab, carriage return, line feed and the ideographic space
            // U+3000; other whitespace, such as the non-breaking space, is kept. A null source
            // throws.
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n'
                    && c != IDEOGRAPHIC_SPACE) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    private static final char IDEOGRAPHIC_SPACE = '\u3000';



    /**
     * 权限请求公共方法
     *
     * @param permission  权限名称
     * @return 如果已有权限则返回true，否则申请权限并返回false
     */
    public static boolean requestPermissions(@android.support.annotation.NonNull Context context, @android.support.annotation.NonNull Activity target,
                                             @android.support.annotation.NonNull String... permission) {
        // Holds the index of the first denied permission, or -1 while all those checked are
        // granted; afterwards only whether it is -1 matters.
        int deniedIndex = -1;
        for (int i = 0, len = permission.length; i < len; i++) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(context, permission[i]) == PackageManager.PERMISSION_DENIED) {
                deniedIndex = i;
                break;
            }
        }
        // 有未授予的权限时，以请求码88申请全部权限
        if (deniedIndex != -1 && target != null) android.support.v4.app.ActivityCompat.requestPermissions(target, permission, 88);
        // True only when every permission is already granted; an empty permission list gives true.
        return deniedIndex == -1;
    }
    //判断列表中当前应用是否在前台
    public static boolean isAppInForeground(Context context) {

        // True only if an entry with this app's package name is in the foreground. If there are
        // duplicates, any foreground entry is enough.
        List<AppStatus> list = AppStatusStore.loadAll(context);

        for (AppStatus status: list) {
            if(status.getPackageName().equals(context.getPackageName())){
                if(status.foreground){
                    return true;
                }
            }

        }
        return false;
    }
    public static ComponentName getTopActivity(Context context) {

        //获取ActivityManager
        ActivityManager mAactivityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> mRunningProcess = mAactivityManager
                .getRunningTasks(10); //最多获取10个运行中的任务
        if (!mRunningProcess.isEmpty()) {
            // Tasks are scanned in the order returned, and the first one whose top activity
            // belongs to this package wins. The result is null when none matches or the list is
            // empty.
            for (int i = 0; i < mRunningProcess.size(); i++) {
                ComponentName cn = mRunningProcess.get(i).topActivity;
                if (TextUtils.equals(context.getPackageName(), cn.getPackageName())) {
                    return cn;
                }
            }
        }
        return null;
    }

    public static boolean isServiceRunning(Context context, String serverName) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Checks at most 40 running services and compares full class names, so serverName must be
        // the package-qualified class name, not the simple name.
        List<ActivityManager.RunningServiceInfo> serviceList  = activityManager.getRunningServices(40);
        if(serviceList.size() > 0){
            for (int i = 0; i < serviceList.size(); i++) {
                String name_ = serviceList.get(i).service.getClassName().toString();
                if (name_.equals(serverName)) {
                    return true;
                }
            }
        }
        return false;
    }

}
