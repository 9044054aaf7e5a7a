/*
 * Applies a day picked in the calendar popup to the accounting screen. It writes the MM_DD_EN text
 * into dateText and the epoch milliseconds as a String into its tag, the same form initViews uses.
 * A null day shows a retry toast, and the popup is dismissed in both cases.
 */
package com.lantavel.tytrip.tools.screens;

import android.widget.PopupWindow;

import com.lantavel.tytrip.util.TimeUtils;
import com.lantavel.tytrip.util.TimeUtils.DateFormatPattern;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

class CalendarSelectListener implements
		OnDateSelectedListener {
	final AccountingPersonalActivity owner;
	final PopupWindow popup;
	CalendarSelectListener(AccountingPersonalActivity owner, PopupWindow popup){
		this.owner = owner;
		this.popup = popup;
	}
	@Override
	public void onDateSelected(MaterialCalendarView widget, CalendarDay date,	boolean selected) {
		if(date != null){
			CalendarDay day = date;
			// The tag must stay a numeric String, because showCalendarPop parses it with
			// Long.parseLong.
			long timeInMillis = day.getCalendar().getTimeInMillis();
			String dateText = TimeUtils.formatMillisAs(DateFormatPattern.MM_DD_EN, timeInMillis);
			owner.dateText.setText(dateText);
			owner.dateText.setTag(String.valueOf(timeInMillis));
		}else{
			owner.showToast("日期选择失败，请重试");
		}
		popup.dismiss();
	}
}
