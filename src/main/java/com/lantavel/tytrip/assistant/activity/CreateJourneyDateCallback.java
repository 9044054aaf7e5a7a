package com.lantavel.tytrip.assistant.activity;

import com.lantavel.tytrip.util.DatePickerPopup;

/**
 * Writes the picked date into the row at position, as its start date when dateType is 0 and as
 * its end date otherwise.
 */
class CreateJourneyDateCallback implements DatePickerPopup.DateSelectListener {
	
	final CreateJourneyActivity activity;
	final int position;
	final int dateType;
	
	CreateJourneyDateCallback(CreateJourneyActivity activity, int position, int dateType) {
		this.activity = activity;
		this.position = position;
		this.dateType = dateType;
	}
	
	@Override
	public void onDateSelected(long time) {
		activity.page.getCityAdapter().updateDate(position, dateType, time);
	}

}
