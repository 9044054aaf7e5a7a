/*
 * Reports a tap on a route row's name to a RouteRenameListener, passing the row's current position
 * in the route container and its displayed name. Taps are ignored while the page is in edit mode.
 */
package com.lantavel.tytrip.assistant.itinerary;

import android.view.View;
import android.widget.TextView;

import com.lantavel.tytrip.R;

/**
 * 行程名称点击事件
 */
class RouteNameClickListener implements View.OnClickListener {

	/**
	 * 行程的View进行点击
	 */
	final View routeView;
	/**
	 * TripPlanPage
	 */
	final TripPlanPage owner;
	final TripPlanPage.RouteRenameListener listener;

	/**
	 * @param owner
	 *            TripPlanPage
	 * @param routeView
	 *            景点View
	 * @param listener
	 *            景点-行程详情回调
	 */
	RouteNameClickListener(TripPlanPage owner, View routeView, TripPlanPage.RouteRenameListener listener) {
		super();
		this.owner = owner;
		this.routeView = routeView;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (!owner.editing) {// 未编辑状态才能点击行程
			int size = owner.routeLayout.getChildCount();
			// The index is found by scanning the container at tap time, because deleting earlier
			// rows shifts positions; if the row is no longer in the container, no callback fires.
			for (int i = 0; i < size; i++) {
				View routeLayoutChild = owner.routeLayout.getChildAt(i);
				TextView routeNameText = (TextView) routeView.findViewById(R.id.tv_tripplan_routename);
				if (routeLayoutChild == routeView) {
					listener.renameRoute(i, routeNameText.getText().toString());
					break;
				}
			}
		} else {
			return;
		}
	}
}
