/*
 * Opens a time picker for a route row's start time when the page is not in edit mode, hiding the
 * departure field's keyboard first. StartTimePickedListener handles the pick and also moves the
 * end time.
 */
package com.lantavel.tytrip.assistant.itinerary;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantavel.tytrip.util.TimeSelectPopup;
import com.lantavel.tytrip.util.TimeUtils;
import com.lantavel.tytrip.util.Utils;

/**
 * 开始时间点击
 */
class StartTimeClickListener implements View.OnClickListener {

	/**
	 * 开始时间
	 */
	final TextView startView;
	/**
	 * 结束时间
	 */
	final TextView endView;
	/**
	 * TripPlanPage
	 */
	final TripPlanPage owner;

	StartTimeClickListener(TripPlanPage owner, TextView startView, TextView endView) {
		super();
		this.owner = owner;
		this.startView = startView;
		this.endView = endView;
	}

	@Override
	public void onClick(View v) {
		if (!owner.editing) {// 只有非编辑状态能选择时间
			Utils.hideSoftInput(owner.activityContext, owner.departingEdit);
			TimeSelectPopup pop = new TimeSelectPopup(owner.host);
			String str = startView.getText().toString().trim();
			// An empty start falls back to 00:00, so the combined date-time string still has a
			// time part to parse.
			if (TextUtils.isEmpty(str)) {
				str = "00:00";
			}
			// parseMillis gets tripDay.getPhone(), a space and the HH:mm text, read with the
			// YYYY_MM_DD_HH_MM_EN pattern.
			String dateStr = owner.tripDay.getPhone() + " " + str;// 选择日期
			pop.setBaseTimeAndMode(TimeUtils.parseMillis(TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM_EN, dateStr), TimeSelectPopup.MODE_ANY);
			pop.setListener(new StartTimePickedListener(this));
			pop.show(owner.getBodyRoot());
		}
	}
}
