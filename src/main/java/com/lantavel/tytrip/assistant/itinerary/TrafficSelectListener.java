/*
 * Handles a tap in the transport options list. The chosen DualLabel's secondary text becomes the
 * visible transport name, and its primary value becomes the view's tag, which collectTraffic later
 * reads as the tool id.
 */
package com.lantavel.tytrip.assistant.itinerary;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.lantavel.tytrip.model.DualLabel;

import java.util.List;

/**
 * 交通工具选择器
 */
class TrafficSelectListener implements AdapterView.OnItemClickListener {

	final TripPlanPage owner;
	final List<DualLabel> labels;
	final PopupWindow window;

	/**
	 * @param owner
	 *            所有者
	 * @param labels
	 *            选项列表
	 * @param window
	 *            选择弹框实例
	 */
	TrafficSelectListener(TripPlanPage owner, List<DualLabel> labels, PopupWindow window) {
		super();
		this.owner = owner;
		this.labels = labels;
		this.window = window;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos maps directly to labels because the same list feeds the popup's OptionAdapter.
		DualLabel lb = labels.get(pos);
		owner.trafficView.setText(lb.getSecondary());// 交通方式
		owner.trafficView.setTag(lb.getPrimary());
		window.dismiss();
	}

}
