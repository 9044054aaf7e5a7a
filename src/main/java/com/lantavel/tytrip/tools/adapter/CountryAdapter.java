/*
 * Shows BaseResponse entries as flag-and-name rows and lets callers keep whole lists under string
 * keys. updateItems copies a list into the displayed items and, when asked, stores it in a small
 * map; getCachedItems returns that stored list so a caller can pass it back to updateItems without
 * fetching it again. Clicks on a flag go through CountryClickListener to the
 * OnCountryClickListener with the current list and position.
 */
package com.lantavel.tytrip.tools.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.model.BaseResponse;
import com.lantavel.tytrip.widget.RoundCornerImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class CountryAdapter extends BaseAdapter {

	List<BaseResponse> items = new ArrayList<BaseResponse>();
	/**
	 * Holds the caller's list reference, not the adapter's copy; a repeated key replaces the old
	 * entry, and nothing in this class removes entries. The 3 is only the initial capacity.
	 */
	private Map<String, List<BaseResponse>> cache = new HashMap<String, List<BaseResponse>>(3);
	OnCountryClickListener listener;
	private LayoutInflater inflater;

	public CountryAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void updateItems(boolean isCacheable, String key, List<BaseResponse> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
		if (isCacheable) {
			this.cache.put(key, items);
		}
	}

	public List<BaseResponse> getCachedItems(String key) {
		return cache.get(key);
	}

	public void setOnCountryClickListener(OnCountryClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public BaseResponse getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CountryHolder holder = null;
		if (convertView == null) {
			holder = new CountryHolder();
			convertView = inflater.inflate(R.layout.item_ac_entry_visa_home_country, null);
			holder.flagView = (RoundCornerImageView) convertView.findViewById(R.id.rciv_item_ac_entry_visa_home_country);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_ac_entry_visa_home_country);
			convertView.setTag(holder);
		} else {
			holder = (CountryHolder) convertView.getTag();
		}
		BaseResponse response = items.get(position);
		ImageLoader.getInstance().displayImage(response.getDetail(), holder.flagView, ImageOptions.defaultOptions().build());
		// The name falls back to getData when getMessage is null or empty, since TextUtils.isEmpty
		// treats both alike.
		if(!TextUtils.isEmpty(response.getMessage())){
			holder.nameView.setText(response.getMessage());
		}else{
			holder.nameView.setText(response.getData());
		}
		holder.nameView.setShadowLayer(3.0f, 3.0f, 3.0f, Color.parseColor("#797979"));
		// Only the flag image is clickable; its listener is replaced on each bind so a recycled
		// row reports its current position.
		holder.flagView.setOnClickListener(new CountryClickListener(this, position));
		return convertView;
	}

	class CountryHolder {
		RoundCornerImageView flagView;
		TextView nameView;
	}

	public interface OnCountryClickListener {
		void onCountryClick(List<BaseResponse> items, int position);
	}

}
