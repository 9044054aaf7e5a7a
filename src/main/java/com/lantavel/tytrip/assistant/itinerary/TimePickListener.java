/*
 * Writes the hour and minute of the time chosen in the departure picker into the TextView given at
 * construction, zero-padded as HH:mm. TripPlanPage.showDeparturePicker creates it with the view it
 * was passed.
 */
package com.lantavel.tytrip.assistant.itinerary;

import android.widget.TextView;

import com.lantavel.tytrip.util.TimeSelectPopup;

import java.util.Calendar;

/**
 * 时间选择回调
 */
class TimePickListener implements TimeSelectPopup.OnTimeSelectedListener {

	/**
	 * TripPlanPage
	 */
	final TripPlanPage owner;
	final TextView view;

	/**
	 * @param owner
	 *            TripPlanPage
	 * @param view
	 *            显示出发时间的View
	 */
	TimePickListener(TripPlanPage owner, TextView view) {
		super();
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onTimeSelected(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
		int minute = calendar.get(java.util.Calendar.MINUTE);
		view.setText(String.format("%02d:%02d", hour, minute));
	}

}
