/*
 * Removes one route row from TripPlanPage's route container when its delete icon is tapped, then
 * lets the page restore the empty-route layout if no rows remain.
 */
package com.lantavel.tytrip.assistant.itinerary;

import android.view.View;

/**
 * 删除景点
 */
class DeleteRouteListener implements View.OnClickListener {

	/**
	 * 要删除的景点View
	 */
	final View routeView;
	/**
	 * TripPlanPage
	 */
	final TripPlanPage owner;

	/**
	 * @param owner
	 *            TripPlanPage
	 */
	DeleteRouteListener(TripPlanPage owner, View routeView) {
		super();
		this.owner = owner;
		this.routeView = routeView;
	}

	@Override
	public void onClick(View v) {
		owner.routeLayout.removeView(routeView);
		owner.refreshRouteState();
	}

}
