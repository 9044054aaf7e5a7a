/*
 * Shows a full-screen popup with three wheels for picking a year, month and day, and reports the
 * confirmed date to a listener as epoch milliseconds. The given time and a type decide the range:
 * past only, future only, or both around the given date. Each fill method builds a string array
 * for one wheel, sets it as that wheel's adapter and stores it in rangeMap. onChanged rebuilds the
 * month and day wheels when a wheel above them moves. onClick reads the selected strings back out
 * of rangeMap by wheel index. setTimeAndType must be called before show, since show and every
 * later fill read timeMillis and type.
 */
package com.lantavel.tytrip.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantavel.tytrip.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 类描述：时间选择的弹出框
 */
public class DatePickerPopup implements OnClickListener, OnWheelChangedListener {
    private Context context;
    /**
     * The given date. It sets the initial selection, and it bounds the month and day lists
     * whenever the wheels show the given year or month. It stays 0, the epoch, if setTimeAndType
     * is never called.
     */
    private long timeMillis;
    private AppLogger logger = new AppLogger(DatePickerPopup.class);

    /**
     * Only TYPE_PAST and TYPE_FUTURE are tested. Any other value takes the both-directions
     * branches in every fill method. The default is 0, which is TYPE_PAST.
     */
    private int type;
    public static final int TYPE_PAST = 0;
    public static final int TYPE_FUTURE = 1;
    public static final int TYPE_BOTH = 2;

    private PopupWindow popupWindow;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    /**
     * Keys "year", "month" and "day" map to the array each wheel currently shows, so item i of a
     * wheel is array[i]. Each fill replaces its own entry. onChanged and onClick turn wheel
     * positions back into values through these arrays.
     */
    private Map<String, String[]> rangeMap = new HashMap<String, String[]>();

    /**
     * Call before show. Both values are read again on every later fill, so changing them while the
     * popup is open changes the ranges built after that.
     */
    public void setTimeAndType(long timeMillis, int type) {
        this.timeMillis = timeMillis;
        this.type = type;
    }

    public interface DateSelectListener {
        public void onDateSelected(long timeMillis);
    }

    /**
     * When this is null, confirming only dismisses the popup.
     */
    public DateSelectListener listener;

    public void setOnDateSelectListener(DateSelectListener listener) {
        this.listener = listener;
    }

    public DatePickerPopup(Context context) {
        this.context = context;
    }

    /**
     * Each call inflates a new layout and a new PopupWindow and replaces the wheel fields. The
     * month and day wheels are first filled from the given date's year and month, not from the
     * year wheel's position.
     */
    public void show(View rootView) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_date_select, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.HeadPopupAnimation);// 动画样式
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        yearWheel = (WheelView) view.findViewById(R.id.wv_pop_time_select_1);
        monthWheel = (WheelView) view.findViewById(R.id.wv_pop_time_select_2);
        dayWheel = (WheelView) view.findViewById(R.id.wv_pop_time_select_3);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_pop_time_select_cancel);
        TextView queryView = (TextView) view.findViewById(R.id.tv_pop_time_select_query);
        yearWheel.setVisibleItems(3);
        monthWheel.setVisibleItems(3);
        dayWheel.setVisibleItems(3);
        yearWheel.setWheelForeground(R.drawable.time_select);
        yearWheel.setWheelBackground(R.color.white);
        monthWheel.setWheelForeground(R.drawable.time_select);
        monthWheel.setWheelBackground(R.color.white);
        dayWheel.setWheelForeground(R.drawable.time_select);
        dayWheel.setWheelBackground(R.color.white);
        // Only the year wheel is made cyclic here. The fill methods make the month and day wheels
        // cyclic only when they hold more than two entries.
        yearWheel.setCyclic(true);
        yearWheel.addChangingListener(this);
        monthWheel.addChangingListener(this);
        dayWheel.addChangingListener(this);
        cancelView.setOnClickListener(this);
        queryView.setOnClickListener(this);
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTimeInMillis(timeMillis);

        // 初始化
        fillYearWheel(timeMillis);
        // The month is passed 1-based and without padding, for example March as "3", which is the
        // exact string the fill methods compare against realMonth + "".
        fillMonthWheel(calendar.get(Calendar.YEAR) + "");
        fillDayWheel(calendar.get(Calendar.YEAR) + "", (calendar.get(Calendar.MONTH) + 1) + "");
        // The past and future fills already place the month and day wheels. In the past case they
        // select the last entry, which is the given month or day; in the future case the lists
        // start at it. The both-directions case needs its selection set here.
        if (type != TYPE_PAST && type != TYPE_FUTURE) {
            if (null != rangeMap.get("month") && null != rangeMap.get("day")) {
                int month = (calendar.get(Calendar.MONTH) + 1);
                int day = calendar.get(Calendar.DATE);
                // In this case the month and day arrays start at 1, so the given month m sits at
                // index m - 1. The length check keeps that index inside the array.
                if (month <= rangeMap.get("month").length) {
                    monthWheel.setCurrentItem(month - 1);
                }
                if (day <= rangeMap.get("day").length) {
                    dayWheel.setCurrentItem(day - 1);
                }
            }
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if(yearWheel == wheel) {
            if (null != rangeMap.get("year")) {
                int yearIntex = yearWheel.getCurrentItem();
                // The selected index is checked against the stored array before it is used as an
                // index into it.
                if(-1 != rangeMap.get("year").length && yearIntex != rangeMap.get("year").length) {
                    fillMonthWheel(rangeMap.get("year")[yearIntex]);
                    clampCurrentItem(monthWheel, rangeMap.get("month"));
                }
            }


            if (null != rangeMap.get("year") && null != rangeMap.get("month")) {
                int yearIndex = yearWheel.getCurrentItem();
                int monthInex = monthWheel.getCurrentItem();
                if (-1 != rangeMap.get("year").length && yearIndex < rangeMap.get("year").length) {
                    if (-1 != rangeMap.get("month").length && monthInex < rangeMap.get("month").length) {
                        fillDayWheel(rangeMap.get("year")[yearIndex],
                                rangeMap.get("month")[monthInex]);
                        clampCurrentItem(dayWheel, rangeMap.get("day"));
                    }
                }
            }
        } else {
            // A month change rebuilds only the day wheel. A day change needs no rebuilding, so it
            // has no branch.
            if (monthWheel == wheel) {
                if (null != rangeMap.get("year") && null != rangeMap.get("month")) {
                    int yearIndex = yearWheel.getCurrentItem();
                    int monthInex = monthWheel.getCurrentItem();
                    if (-1 != rangeMap.get("year").length && yearIndex < rangeMap.get("year").length) {
                        if (-1 != rangeMap.get("month").length && monthInex < rangeMap.get("month").length) {
                            fillDayWheel(rangeMap.get("year")[yearWheel.getCurrentItem()],
                                    rangeMap.get("month")[monthWheel.getCurrentItem()]);
                            clampCurrentItem(dayWheel, rangeMap.get("day"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the selection to the last entry when the old index no longer fits. Example: day 31
     * (index 30) is selected and the list becomes February 2023 with 28 entries, so the index
     * becomes 27, which is "28". A null or empty array leaves the wheel unchanged.
     */
    private void clampCurrentItem(WheelView wheel, String[] items) {
        if (null != items && items.length > 0 && wheel.getCurrentItem() >= items.length) {
            wheel.setCurrentItem(items.length - 1);
        }
    }

    /**
     * Builds 200 years as strings. The past type gives year-199..year, the future type gives
     * year..year+199, and the both type gives year-99..year+100.
     */
    private void fillYearWheel(long timeMillis) {
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTimeInMillis(timeMillis);
        int year = calendar.get(Calendar.YEAR);
        String[] dayArray = new String[200];
        if (type == TYPE_PAST) {//过去
            for (int i = 0; i < dayArray.length; i++) {
                dayArray[i] = year - i + "";
            }
            // The array is sorted as strings. For four-digit years that order matches numeric
            // order: 2024 gives "1825".."2024", and index 199 is the given year.
            Arrays.sort(dayArray);
            ArrayWheelAdapter adapter = new ArrayWheelAdapter(context, dayArray);
            adapter.setItemResource(R.layout.item_time_select_popup);
            adapter.setItemTextResource(R.id.tv_item_time_select_popup);
            yearWheel.setViewAdapter(adapter);
            yearWheel.setCurrentItem(dayArray.length - 1);
        } else if (TYPE_FUTURE == type) {
            for (int i = 0; i < dayArray.length; i++) {
                dayArray[i] = year + i + "";
            }
            ArrayWheelAdapter adapter = new ArrayWheelAdapter(context, dayArray);
            adapter.setItemResource(R.layout.item_time_select_popup);
            adapter.setItemTextResource(R.id.tv_item_time_select_popup);
            yearWheel.setViewAdapter(adapter);
        } else {
            // 中间显示今天
            for (int i = 0; i < dayArray.length; i++) {
                // The first 100 slots count down from the given year and the rest count up past
                // it. With 2024 this gives 2024..1925 and then 2025..2124, and after sorting the
                // range is 1925..2124.
                if (100 > i) {
                    dayArray[i] = year - i + "";
                } else {
                    dayArray[i] = year + i - 99 + "";
                }
            }
            Arrays.sort(dayArray);
            ArrayWheelAdapter adapter = new ArrayWheelAdapter(context, dayArray);
            adapter.setItemResource(R.layout.item_time_select_popup);
            adapter.setItemTextResource(R.id.tv_item_time_select_popup);
            yearWheel.setViewAdapter(adapter);
            // Index 99 is the given year, because 99 years precede it after sorting.
            yearWheel.setCurrentItem(99);
        }
        // The array is stored whichever branch built it.
        rangeMap.put("year", dayArray);
    }

    /**
     * Builds the month list for the year string it is given. An empty string does nothing and
     * leaves the wheel and rangeMap as they were.
     */
    private void fillMonthWheel(String year) {
        if (!TextUtils.isEmpty(year)) {
            Calendar calendar = Calendar.getInstance(Locale.CHINESE);
            calendar.setTimeInMillis(timeMillis);
            int realYear = calendar.get(Calendar.YEAR);
            int realMonth = calendar.get(Calendar.MONTH) + 1;

            // The given year limits the months only in the past and future types. Every other
            // year, and the both type, get all twelve months.
            if (year.equals(realYear + "")) {   // 选中的是当前年份
                if (type == TYPE_PAST) {
                    String[] dayArray = new String[realMonth];
                    for (int i = 0; i < dayArray.length; i++) {
                        dayArray[i] = (i + 1) + "";
                    }
                    ArrayWheelAdapter adapter = new ArrayWheelAdapter(context, dayArray);

                    adapter.setItemResource(R.layout.item_time_select_popup);
                    adapter.setItemTextResource(R.id.tv_item_time_select_popup);
                    monthWheel.setViewAdapter(adapter);
                    monthWheel.setCurrentItem(dayArray.length - 1);
                    rangeMap.put("month", dayArray);
                    // With two or fewer entries the wheel is not cyclic and keeps the last
                    // entry, the given month, selected.
                    if (2 < dayArray.length) {
                        monthWheel.setCyclic(true);
                    } else {
                        monthWheel.setCyclic(false);
                        monthWheel.setCurrentItem(dayArray.length - 1);
                    }
                } else if(TYPE_FUTURE == type) {
                    // The list runs from the given month to 12 and holds 13 - realMonth entries.
                    // November gives [11,12], which is two entries, so the wheel is not cyclic and
                    // index 0, November, is selected.
                    String[] dayArray1 = new String[12 - realMonth + 1];    // 实际月份 到 12月
                    for (int i = 0; i < dayArray1.length; i++) {
                        dayArray1[i] = (realMonth + i) + "";
                    }
                    ArrayWheelAdapter adapter1 = new ArrayWheelAdapter(context, dayArray1);

                    adapter1.setItemResource(R.layout.item_time_select_popup);
                    adapter1.setItemTextResource(R.id.tv_item_time_select_popup);
                    monthWheel.setViewAdapter(adapter1);
                    rangeMap.put("month", dayArray1);
                    // The rule is the same as in the past branch, but here index 0, the given
                    // month, is selected.
                    if (2 < dayArray1.length) {
                        monthWheel.setCyclic(true);
                    } else {
                        monthWheel.setCyclic(false);
                        monthWheel.setCurrentItem(0);
                    }
                } else {
                    String[] dayArray2 = new String[12];
                    for (int i = 0; i < dayArray2.length; i++) {
                        dayArray2[i] = (i + 1) + "";
                    }
                    ArrayWheelAdapter adapter2 = new ArrayWheelAdapter(context, dayArray2);

                    adapter2.setItemResource(R.layout.item_time_select_popup);
                    adapter2.setItemTextResource(R.id.tv_item_time_select_popup);
                    monthWheel.setViewAdapter(adapter2);
                    rangeMap.put("month", dayArray2);
                    if (2 < dayArray2.length) {
                        monthWheel.setCyclic(true);
                    } else {
                        monthWheel.setCyclic(false);
                        monthWheel.setCurrentItem(0);
                    }
                }
            } else {
                // A year other than the given one always shows months 1 to 12, so the cyclic
                // branch is the one taken.
                String[] dayArray2 = new String[12];
                for (int i = 0; i < dayArray2.length; i++) {
                    dayArray2[i] = (i + 1) + "";
                }
                ArrayWheelAdapter adapter2 = new ArrayWheelAdapter(context, dayArray2);

                adapter2.setItemResource(R.layout.item_time_select_popup);
                adapter2.setItemTextResource(R.id.tv_item_time_select_popup);
                monthWheel.setViewAdapter(adapter2);
                rangeMap.put("month", dayArray2);
                if (2 < dayArray2.length) {
                    monthWheel.setCyclic(true);
                } else {
                    monthWheel.setCyclic(false);
                    monthWheel.setCurrentItem(0);
                }
            }
        }
    }

    /**
     * Builds the day list for the year and month strings it is given. Both strings must be
     * non-empty, or nothing changes.
     */
    private void fillDayWheel(String year, String month) {
        if(!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month)) {
            Calendar calendar = Calendar.getInstance(Locale.CHINESE);
            calendar.setTimeInMillis(timeMillis);
            int realYear = calendar.get(Calendar.YEAR);
            int realMonth = calendar.get(Calendar.MONTH) + 1;
            int realDay = calendar.get(Calendar.DAY_OF_MONTH);
            // Days are limited only when both the year and the month equal the given date's year
            // and month.
            if(year.equals(realYear + "") && month.equals(realMonth + "")) {
                if(type == TYPE_PAST) {
                    // The list runs from 1 to the given day. Given the 15th, it holds 15 entries
                    // and selects index 14.
                    String[] dayArray = new String[realDay];
                    for (int i = 0; i < dayArray.length; i++) {
                        dayArray[i] = (i + 1) + "";
                    }
                    ArrayWheelAdapter adapter = new ArrayWheelAdapter(context, dayArray);

                    adapter.setItemResource(R.layout.item_time_select_popup);
                    adapter.setItemTextResource(R.id.tv_item_time_select_popup);
                    dayWheel.setViewAdapter(adapter);
                    dayWheel.setCurrentItem(dayArray.length - 1);
                    rangeMap.put("day", dayArray);
                    if (2 < dayArray.length) {
                        dayWheel.setCyclic(true);
                    } else {
                        dayWheel.setCyclic(false);
                        dayWheel.setCurrentItem(dayArray.length - 1);
                    }
                } else if(TYPE_FUTURE == type) {
                    // The calendar still holds the given date, so getActualMaximum is the length
                    // of the given month. Given 2024-02-20, the list holds 29 - 20 + 1 = 10
                    // entries, days 20 to 29.
                    String[] dayArray1 = new String[calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - realDay + 1];
                    for (int i = 0; i < dayArray1.length; i++) {
                        dayArray1[i] = (realDay + i) + "";
                    }
                    ArrayWheelAdapter adapter1 = new ArrayWheelAdapter(context, dayArray1);

                    adapter1.setItemResource(R.layout.item_time_select_popup);
                    adapter1.setItemTextResource(R.id.tv_item_time_select_popup);
                    dayWheel.setViewAdapter(adapter1);
                    rangeMap.put("day", dayArray1);
                    if (2 < dayArray1.length) {
                        dayWheel.setCyclic(true);
                    } else {
                        dayWheel.setCyclic(false);
                        dayWheel.setCurrentItem(0);
                    }
                } else {
                    // 传入的数据
                    SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM", Locale.CHINESE);
                    Date date = null;
                    try {
                        // Parsing "yyyy-MM" gives the first day of that month. Setting the
                        // calendar to it makes getActualMaximum that month's length; for example
                        // "2023-2" gives 28 days.
                        date = sfd.parse(year + "-" + month);
                    } catch(ParseException e) {
                        // When parsing fails, the day wheel and rangeMap's "day" entry keep their
                        // previous contents.
                        logger.info("setThree", e);
                    }

                    if(null != date) {
                        calendar.setTime(date);
                        String[] dayArray2 = new String[calendar.getActualMaximum(Calendar.DAY_OF_MONTH)];
                        for (int i = 0; i < dayArray2.length; i++) {
                            dayArray2[i] = (i + 1) + "";
                        }
                        ArrayWheelAdapter adapter2 = new ArrayWheelAdapter(context, dayArray2);

                        adapter2.setItemResource(R.layout.item_time_select_popup);
                        adapter2.setItemTextResource(R.id.tv_item_time_select_popup);
                        dayWheel.setViewAdapter(adapter2);
                        rangeMap.put("day", dayArray2);
                        if (2 < dayArray2.length) {
                            dayWheel.setCyclic(true);
                        } else {
                            dayWheel.setCyclic(false);
                            dayWheel.setCurrentItem(0);
                        }
                    }
                }
            } else {
                // This handles any year and month other than the given ones, in every type. It
                // builds the full month, 1 to its last day, in the same way as the both-type
                // branch above.
                SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM", Locale.CHINESE);
                Date date = null;
                try {
                    date = sfd.parse(year + "-" + month);
                } catch(ParseException e) {
                    logger.info("setThree", e);
                }

                if(null != date) {
                    calendar.setTime(date);
                    String[] dayArray2 = new String[calendar.getActualMaximum(Calendar.DAY_OF_MONTH)];
                    for (int i = 0; i < dayArray2.length; i++) {
                        dayArray2[i] = (i + 1) + "";
                    }
                    ArrayWheelAdapter adapter2 = new ArrayWheelAdapter(context, dayArray2);

                    adapter2.setItemResource(R.layout.item_time_select_popup);
                    adapter2.setItemTextResource(R.id.tv_item_time_select_popup);
                    dayWheel.setViewAdapter(adapter2);
                    rangeMap.put("day", dayArray2);
                    if (2 < dayArray2.length) {
                        dayWheel.setCyclic(true);
                    } else {
                        dayWheel.setCyclic(false);
                        dayWheel.setCurrentItem(0);
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The cancel and confirm views are the only ones registered with this listener, both in
        // show.
        int id = v.getId();
        if (R.id.tv_pop_time_select_cancel == id) { // 取消
            popupWindow.dismiss();
        } else if (R.id.tv_pop_time_select_query == id) { // 确定
            // All three arrays must exist, because each wheel index is turned back into its value
            // through rangeMap.
            if (null != listener && null != rangeMap.get("year") && null != rangeMap.get("month") && null != rangeMap.get("day")) {
                SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
                try {
                    // The string is built unpadded, such as "2024-3-5", and the pattern still
                    // parses it. No time fields are given, so the result is midnight of that date
                    // in the default time zone.
                    Date date = sfd.parse(rangeMap.get("year")[yearWheel.getCurrentItem()] + "-" + rangeMap.get("month")[monthWheel
                            .getCurrentItem()] + "-" + rangeMap.get("day")[dayWheel.getCurrentItem()]);
                    listener.onDateSelected(date.getTime());
                } catch(ParseException e) {
                    // When parsing fails, the listener is not called, and the popup still closes
                    // below.
                    logger.info("onClick",e);
                }
            }
            // The popup closes on every confirm path, whether or not the listener was called.
            popupWindow.dismiss();
        }
    }
}
