/*
 * Binds city search results to list rows, showing each record's country name and its sid.
 * setCities replaces the adapter's own list and refreshes the view. getView then turns each record
 * into one row: a country line plus the sid in parentheses, or the sid alone when there is no
 * country name. Rows are recycled through a CityViewHolder stored as the view tag.
 */
package com.lantavel.tytrip.tools.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.SearchRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市搜索结果
 */
public class CitySearchAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	private List<SearchRecord> cities;
	
	private String keyword = "";

	public CitySearchAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		cities = new ArrayList<SearchRecord>();
	}
	
	/**
	 * Copies the given records into the adapter's list instead of keeping the caller's list, so
	 * later changes to the argument do not show until the next call.
	 */
	public void setCities(List<SearchRecord> cities,String keyword) {
		this.cities.clear();
		this.cities.addAll(cities);
		this.keyword = keyword;
		
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own live list, so changes made by callers alter what getView reads.
	 */
	public List<SearchRecord> getData() {
		return cities;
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

	private CharSequence toCharSequence(String text) {
		return text;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityViewHolder holder;
		if (convertView == null) {
			holder = new CityViewHolder();
			convertView = inflater.inflate(R.layout.item_city_search, null);
			holder.cityName = (TextView)convertView.findViewById(R.id.tv_item_city_search_city);
			holder.stateName = (TextView)convertView.findViewById(R.id.tv_item_city_search_state);
			
			convertView.setTag(holder);
		} else {
			holder = (CityViewHolder)convertView.getTag();
		}
		
		SearchRecord city = cities.get(position);
		// With country "A" and sid "B", the rows read "A" and "(B)". With no country name, the
		// first line is hidden and the second reads "B". An empty sid next to a country gives an
		// empty second line.
		if (!TextUtils.isEmpty(city.getCountryName())) {
			holder.cityName.setVisibility(View.VISIBLE);
			holder.cityName.setText(toCharSequence(city.getCountryName()), BufferType.SPANNABLE);
			holder.stateName.setText(toCharSequence(TextUtils.isEmpty(city.getSid())?"":"("+city.getSid()+")"),BufferType.SPANNABLE);
		} else {
			holder.cityName.setVisibility(View.GONE);
			holder.stateName.setText(toCharSequence(city.getSid()), BufferType.SPANNABLE);
		}
		
		return convertView;
	}
	
	class CityViewHolder {
		TextView cityName;
		TextView stateName;
	}
}
