/*
 * Handles a date pick from the calendar popup opened by AccountingAaFragment.showCalendar. A
 * chosen day's milliseconds go to the fragment's setDate, and a null day shows a retry toast.
 * Either way, the popup is closed if it is still showing.
 */
package com.lantavel.tytrip.tools.screens;

import android.widget.PopupWindow;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.Calendar;

class CalendarDateListener implements OnDateSelectedListener {

    final AccountingAaFragment fragment;
    final PopupWindow popup;

    CalendarDateListener(AccountingAaFragment fragment, PopupWindow popup) {
        this.fragment = fragment;
        this.popup = popup;
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean isSelected) {
        if (date != null) {
            Calendar c = date.getCalendar();
            fragment.setDate(c.getTimeInMillis());
        } else {
            fragment.showToast("日期选择失败，请重试");
        }

        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
