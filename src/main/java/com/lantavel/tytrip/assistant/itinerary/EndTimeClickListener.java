/*
 * Opens a time picker for a route row's end time, starting from that row's current end text, and
 * only when the page is not in edit mode. The picked value comes back through
 * EndTimePickedListener, which writes it to endView.
 */
package com.lantavel.tytrip.assistant.itinerary;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantavel.tytrip.util.TimeSelectPopup;
import com.lantavel.tytrip.util.TimeUtils;
import com.lantavel.tytrip.util.Utils;

/**
 * 结束时间点击
 */
class EndTimeClickListener implements View.OnClickListener {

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

	EndTimeClickListener(TripPlanPage owner, TextView startView, TextView endView) {
		super();
		this.owner = owner;
		this.startView = startView;
		this.endView = endView;
	}

	@Override
	public void onClick(View v) {
		if (!owner.editing) {// 未编辑状态才能修改结束时间
			Utils.hideSoftInput(owner.activityContext, owner.departingEdit);

			// An empty start is shown as 00:00 before the picker opens, so the row has a start
			// alongside the end being chosen.
			if (TextUtils.isEmpty(startView.getText().toString().trim())) {
				startView.setText("00:00");
			}
			TimeSelectPopup pop = new TimeSelectPopup(owner.host);
			String str = endView.getText().toString().trim();
			if (TextUtils.isEmpty(str)) {
				str = "00:00";
			}
			// The picker's starting moment is tripDay.getPhone(), a space and the HH:mm text,
			// parsed with the YYYY_MM_DD_HH_MM_EN pattern.
			String dateStr = owner.tripDay.getPhone() + " " + str;// 选择日期
			pop.setBaseTimeAndMode(TimeUtils.parseMillis(TimeUtils.DateFormatPattern.YYYY_MM_DD_HH_MM_EN, dateStr), TimeSelectPopup.MODE_ANY);
			pop.setListener(new EndTimePickedListener(this));
			pop.show(owner.getBodyRoot());
		}
	}
}
