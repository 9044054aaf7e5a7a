package com.lantavel.tytrip.assistant.activity;

import com.lantavel.tytrip.assistant.itinerary.CreateJourneyActivity2;
import com.lantavel.tytrip.util.DatePickerPopup;

/**
 * Writes the picked date into the item at groupIndex and childIndex.
 */
class CreateJourneyDateCallback implements DatePickerPopup.DateSelectListener {
	
	final CreateJourneyActivity activity;
	final int groupIndex;
	final int childIndex;
	
	CreateJourneyDateCallback(CreateJourneyActivity activity, int groupIndex, int childIndex) {
		this.activity = activity;
		this.groupIndex = groupIndex;
		this.childIndex = childIndex;
	}
	
	@Override
	public void onDateSelected(long time) {
		((CreateJourneyActivity2)activity.page).getCityAdapter().updateDate(groupIndex, childIndex, time);
	}

}
