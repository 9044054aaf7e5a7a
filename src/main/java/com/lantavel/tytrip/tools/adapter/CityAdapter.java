/*
 * Lists SearchRecord entries as single-text rows and reports row clicks through CityClickListener
 * to an OnCityClickListener, together with the name mode fixed at construction. In
 * MODE_CHINESE_NAME rows show getSid; any other mode shows getCountryName. getItem returns null
 * and getItemId returns 0, so callers take the record from the list passed to onCityClick.
 */
package com.lantavel.tytrip.tools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.SearchRecord;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter {

	public static final int MODE_ENGLISH_NAME = 0;
	public static final int MODE_CHINESE_NAME = 1;
	/**
	 * Overwritten by the constructor; every value except MODE_CHINESE_NAME, including this -1,
	 * selects the country name.
	 */
	int nameMode = -1;

	List<SearchRecord> cities = new ArrayList<SearchRecord>();
	OnCityClickListener listener;
	private LayoutInflater inflater;

	public CityAdapter(Context context, int nameMode) {
		inflater = LayoutInflater.from(context);
		this.nameMode = nameMode;
	}

	public void setItems(List<SearchRecord> cities) {
		this.cities.clear();
		this.cities.addAll(cities);
		notifyDataSetChanged();
	}

	public void setListener(OnCityClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityHolder holder = null;
		if (convertView == null) {
			holder = new CityHolder();
			convertView = inflater.inflate(R.layout.item_hot_ctiy_country, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_hot_ctiy_country);
			convertView.setTag(holder);
		} else {
			holder = (CityHolder) convertView.getTag();
		}
		SearchRecord record = cities.get(position);
		if (MODE_CHINESE_NAME == nameMode) {
			holder.nameView.setText(record.getSid());
		} else {
			holder.nameView.setText(record.getCountryName());
		}
		// A fresh listener per bind replaces the one left from the row's previous position, so a
		// recycled row reports the position it now shows.
		convertView.setOnClickListener(new CityClickListener(this, position));
		return convertView;
	}

	public interface OnCityClickListener {
		void onCityClick(List<SearchRecord> items, int position,int nameMode);
	}

	class CityHolder {
		TextView nameView;
	}

}
