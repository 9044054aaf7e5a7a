/*
 * Handles a tap in the reminder options list. It stores the chosen option's count as the tag of
 * TripPlanPage's reminder checkbox and then closes the popup, so later code reads the choice from
 * that tag.
 */
package com.lantavel.tytrip.assistant.itinerary;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.lantavel.tytrip.model.CountedLabel;

import java.util.List;

/**
 * 设置提醒选项回调
 */
class ClockOptionSelectListener implements AdapterView.OnItemClickListener {

	/**
	 * TripPlanPage
	 */
	final TripPlanPage owner;
	final List<CountedLabel> options;
	final PopupWindow window;

	/**
	 * @param owner
	 *            TripPlanPage
	 * @param options
	 *            选项列表
	 * @param window
	 *            选择浮框
	 */
	ClockOptionSelectListener(TripPlanPage owner, List<CountedLabel> options, PopupWindow window) {
		super();
		this.owner = owner;
		this.options = options;
		this.window = window;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos maps straight to options because the same list feeds the popup's OptionAdapter.
		CountedLabel lb = options.get(pos);
		int cnt = lb.getCount();
		// 选择的提醒选项
		owner.clockCheck.setTag(cnt);
		// The tag is set before dismissing, so a dismissal handler such as DismissClockListener
		// already finds an Integer there.
		window.dismiss();
	}

}
