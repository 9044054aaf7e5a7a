/*
 * Handles a picked start date: it stores the time, formatted with the YYYY_MM_DD_EN pattern, in
 * the value field of the item at position. It then calls updateDates with a Calendar at that time
 * and true, where EndDateCallback passes false.
 */
package com.lantavel.tytrip.assistant.activity;

import com.lantavel.tytrip.util.DatePickerPopup;
import com.lantavel.tytrip.util.TimeUtils;

import java.util.Calendar;
import java.util.Locale;

class StartDateCallback implements DatePickerPopup.DateSelectListener {
	
	final SetTripTimeActivity activity;
	final int position;
	
	StartDateCallback(SetTripTimeActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}
	
	@Override
	public void onDateSelected(long time) {
		Calendar c = Calendar.getInstance(Locale.CHINESE);
		c.setTimeInMillis(time);
		activity.page.getAdapter().getItemAt(position)
		.setValue(TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, c.getTimeInMillis()));
		activity.updateDates(position, c, true);
	}

}
