/*
 * Writes the chosen start time into a route row and sets the row's end time to two hours later,
 * both as zero-padded HH:mm text.
 */
package com.lantavel.tytrip.assistant.itinerary;

import com.lantavel.tytrip.util.TimeSelectPopup;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 开始时间选择
 */
class StartTimePickedListener implements TimeSelectPopup.OnTimeSelectedListener {

	final StartTimeClickListener owner;

	StartTimePickedListener(StartTimeClickListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onTimeSelected(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
		int minute = calendar.get(java.util.Calendar.MINUTE);
		owner.startView.setText(String.format("%02d:%02d", hour, minute));// 开始时间

		// 自动加2小时
		GregorianCalendar endCalendar = new GregorianCalendar();
		endCalendar.set(GregorianCalendar.HOUR_OF_DAY, hour);
		endCalendar.set(GregorianCalendar.MINUTE, minute);
		endCalendar.add(GregorianCalendar.HOUR_OF_DAY, 2);
		int endHour = endCalendar.get(GregorianCalendar.HOUR_OF_DAY);
		int endMinute = endCalendar.get(GregorianCalendar.MINUTE);
		owner.endView.setText(String.format("%02d:%02d", endHour, endMinute));// 结束时间
	}

}
