/*
 * Builds a RouteKey from the chosen text (empty destination, the default menu type as origin, the
 * text as code, name "0") and adds it to the activity's list, or shows an already-added toast when
 * an equal item is present.
 */
package com.lantavel.tytrip.assistant.activity;

import com.lantavel.tytrip.assistant.itinerary.TripListActivity2;
import com.lantavel.tytrip.model.RouteKey;

class AddPlaceCallback implements TripListActivity2.InputCallback {
	
	final TripListActivity activity;
	
	AddPlaceCallback(TripListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onInput(String chosen) {
		RouteKey route = new RouteKey();
		route.setDestination("");
		route.setOrigin(TripListActivity.menuTypeDefault);
		route.setCode(chosen);
		route.setName("0");
		if (activity.page.getMyAdapter().getItems().contains(route)) {
			activity.showToast("\"" + chosen + "\"已添加");
		} else {
			activity.page.getMyAdapter().addItem(route);
		}
	}

}
