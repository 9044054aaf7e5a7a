/*
 * Shows how spending is spread across categories. Each RouteInfo row shows its category's icon and
 * name, a percentage and a price. setData copies new entries in and refreshes the view. getView
 * reads each entry through getConsumption and binds it through a recycled holder. Both the
 * percentage and the price are text fields of the entry, with only a suffix or prefix added here.
 */
package com.lantavel.tytrip.tools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.RouteInfo;
import com.lantavel.tytrip.model.ExpenseCategory;
import com.lantavel.tytrip.util.MinAmountUtils;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionAdapter extends BaseAdapter {

	private List<RouteInfo> consumptions = new ArrayList<RouteInfo>();
	
	private LayoutInflater inflater;

	@Override
	public Object getItem(int position) {
		return getConsumption(position);
	}

	public ConsumptionAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Copies the entries into the adapter's own list before redrawing.
	 */
	public void setData(List<RouteInfo> consumptions) {
		this.consumptions.clear();
		this.consumptions.addAll(consumptions);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return consumptions.size();
	}

	public RouteInfo getConsumption(int positon) {
		return consumptions.get(positon);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ConsumptionViewHolder holder;
		if (convertView == null) {
			holder = new ConsumptionViewHolder();
			convertView = inflater.inflate(R.layout.item_consumption_distribution, null);
			holder.iconView = (ImageView)convertView.findViewById(R.id.iv_condis_img);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_condis_name);
			holder.percentView = (TextView)convertView.findViewById(R.id.tv_condis_percent);
			holder.priceView = (TextView)convertView.findViewById(R.id.tv_condis_price);

			convertView.setTag(holder);
		} else {
			holder = (ConsumptionViewHolder)convertView.getTag();
		}

		RouteInfo consumption = getConsumption(position);
		// The category supplies both the name and the icon, so each entry needs a category.
		ExpenseCategory classify = consumption.getCategory();

		holder.nameView.setText(classify.getName());
		// The title goes through MinAmountUtils.checkMinimumAmount, and "%" is added to the
		// result. The subtitle is shown after a yuan sign with no further formatting.
		String percent = MinAmountUtils.checkMinimumAmount(consumption.getTitle());
		holder.percentView.setText(percent + "%");
		holder.priceView.setText("￥" + consumption.getSubtitle());
		holder.iconView.setBackgroundResource(classify.getIconRes());

		return convertView;
	}

	private static class ConsumptionViewHolder {

		TextView nameView,percentView,priceView;
		
		ImageView iconView;
	}
}
