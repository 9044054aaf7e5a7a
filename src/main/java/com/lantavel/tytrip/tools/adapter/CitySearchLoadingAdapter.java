/*
 * Backs a search list that either shows one loading row or shows a list of records by owner name.
 * showLoading switches into the loading state. setCities or clear leave it, and each refreshes the
 * view. The loading flag decides both the row count and how getView fills a row. One shared
 * animation drives the spinner on the loading row.
 */
package com.lantavel.tytrip.tools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.VisaApplication;

import java.util.ArrayList;
import java.util.List;

public class CitySearchLoadingAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	private List<VisaApplication> cities;
	
	private String keyword = "";
	
	private Animation loadingAnimation;
	
	/**
	 * While true, the list reports exactly one row and the records list is kept empty.
	 */
	private boolean loading;
	
	@Override
	public Object getItem(int position) {
		return getCity(position);
	}
	
	public CitySearchLoadingAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.cities = new ArrayList<VisaApplication>();
		this.loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.xdg_loading);
	}
	
	public void setCities(List<VisaApplication> cities,String keyword) {
		this.loading = false;
		this.cities.clear();
		this.cities.addAll(cities);
		this.keyword = keyword;
		notifyDataSetChanged();
	}
	
	public void clear() {
		this.loading = false;
		this.cities.clear();
		this.keyword = "";
		notifyDataSetChanged();
	}
	
	/**
	 * Clears results and keyword so the single loading row is the only row shown.
	 */
	public void showLoading() {
		this.loading = true;
		this.cities.clear();
		this.keyword = "";
		notifyDataSetChanged();
	}
	
	public List<VisaApplication> getCities() {
		return cities;
	}

	@Override
	public int getCount() {
		// Ignores the list size while loading, so the spinner row appears even though the list is
		// empty.
		return loading?1:cities.size();
	}

	public VisaApplication getCity(int position) {
		return cities.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CitySearchResultViewHolder holder;
		if (convertView == null) {
			holder = new CitySearchResultViewHolder();
			convertView = inflater.inflate(R.layout.item_citylist_search, null);
			holder.textView = (TextView)convertView.findViewById(R.id.tv_citylist_search);
			holder.loadingView = (ImageView)convertView.findViewById(R.id.iv_citylist_loading);
			convertView.setTag(holder);
		} else {
			holder = (CitySearchResultViewHolder)convertView.getTag();
		}

		if (loading) {
			holder.loadingView.setVisibility(View.VISIBLE);
			// The same Animation instance is restarted each time the loading row is bound.
			holder.loadingView.startAnimation(loadingAnimation);
			holder.textView.setVisibility(View.GONE);
		} else {
			// A recycled row may still be spinning from the loading state, so the animation is
			// stopped before the row shows a record.
			holder.loadingView.clearAnimation();
			holder.loadingView.setVisibility(View.GONE);
			VisaApplication city = getCity(position);
			holder.textView.setText(city.getOwner());
			holder.textView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	private static class CitySearchResultViewHolder {
		
		ImageView loadingView;
		
		TextView textView;
		
	}
}
