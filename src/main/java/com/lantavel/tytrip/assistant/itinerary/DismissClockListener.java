/*
 * Runs when the reminder options popup closes and unchecks the reminder checkbox unless an Integer
 * count tag is present, such as one set by ClockOptionSelectListener or fillPlan.
 */
package com.lantavel.tytrip.assistant.itinerary;

import com.lantavel.tytrip.util.PopupHelper;

/**
 * 时间提醒选择选框被关闭时触发
 */
class DismissClockListener implements PopupHelper.DismissCallback {

	/**
	 * TripPlanPage
	 */
	final TripPlanPage owner;

	/**
	 * @param owner
	 *            TripPlanPage
	 */
	DismissClockListener(TripPlanPage owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onDismissed() {
		// 未选择提醒选项时取消勾选
		Object tagValue = owner.clockCheck.getTag();
		if (null == tagValue || !(tagValue instanceof Integer)) {
			owner.clockCheck.setChecked(false);
		}
	}

}
