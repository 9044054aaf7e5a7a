package com.lantavel.tytrip.tools.adapter;

import com.lantavel.tytrip.model.RouteInfo;
import com.lantavel.tytrip.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds expense shares to the pie chart.
 */
public class PieChartAdapter extends com.lantavel.tytrip.widget.piechart.PieChartAdapter {

	private AppLogger logger = new AppLogger(PieChartAdapter.class);

	private List<RouteInfo> items;

	public PieChartAdapter() {
		super();
		this.items = new ArrayList<RouteInfo>();
	}

	@Override
	public Object getItem(int position) {
		return getConsumption(position);
	}

	/**
	 * Titles that fail to parse count as 0. Those and any at or below 0 are dropped, so every
	 * slice is positive. data must not be null.
	 */
	public void setData(List<RouteInfo> data) {
		items.clear();
		for (int i=0;i<data.size();i++) {
			RouteInfo info = data.get(i);
			String value = info.getTitle();
			float percent = 0;
			try {
				percent = Float.valueOf(value);
			} catch (NumberFormatException e) {
				logger.info("setData", e);
			}
			// 只保留占比大于0的项
			if (percent > 0) {
				items.add(info);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public RouteInfo getConsumption(int positon) {
		return items.get(positon);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public float getItemValue(int position) {
		String value = items.get(position).getTitle();
		float percent = 0;
		try {
			percent = Float.valueOf(value);
		} catch (NumberFormatException e) {
			logger.info("getPercent", e);
		}
		return percent;
	}

	@Override
	public String getItemColor(int position) {
		// The colour handed to the chart is the category's color string, not its name.
		return items.get(position).getCategory().getColor();
	}

}
