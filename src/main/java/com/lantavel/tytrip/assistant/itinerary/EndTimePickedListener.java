/*
 * Receives the moment chosen in the end-time picker and writes only its hour and minute,
 * zero-padded as HH:mm (9 and 5 become 09:05), into the end-time view of the EndTimeClickListener
 * that opened it.
 */
package com.lantavel.tytrip.assistant.itinerary;

import com.lantavel.tytrip.util.TimeSelectPopup;

import java.util.Calendar;

/**
 * 结束时间选择监听
 */
class EndTimePickedListener implements TimeSelectPopup.OnTimeSelectedListener {

	final EndTimeClickListener owner;

	EndTimePickedListener(EndTimeClickListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onTimeSelected(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
		int minute = calendar.get(java.util.Calendar.MINUTE);
		owner.endView.setText(String.format("%02d:%02d", hour, minute));
	}

}
