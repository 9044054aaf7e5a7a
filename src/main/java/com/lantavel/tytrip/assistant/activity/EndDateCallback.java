/*
 * Handles a picked end date: it writes the time, formatted with the YYYY_MM_DD_EN pattern, into
 * the extra field of the item at position. It then calls updateDates with a Calendar at that time
 * and false, where StartDateCallback passes true.
 */
package com.lantavel.tytrip.assistant.activity;

import com.lantavel.tytrip.util.DatePickerPopup;
import com.lantavel.tytrip.util.TimeUtils;

import java.util.Calendar;
import java.util.Locale;

class EndDateCallback implements DatePickerPopup.DateSelectListener {
	
	final SetTripTimeActivity activity;
	final int position;
	
	EndDateCallback(SetTripTimeActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}
	
	@Override
	public void onDateSelected(long time) {
		Calendar c = Calendar.getInstance(Locale.CHINESE);
		c.setTimeInMillis(time);
		activity.page.getAdapter().getItemAt(position)
		.setExtra(TimeUtils.formatMillisAs(TimeUtils.DateFormatPattern.YYYY_MM_DD_EN, c.getTimeInMillis()));
		activity.updateDates(position, c, false);
	}

}
