/*
 * Shows strategy items as list rows. Each row has an image loaded by the Universal Image Loader
 * from the item's source id and a title set from its home URL. setStrategies replaces the contents
 * and refreshes the list. Each bind attaches a StrategyClickListener, which reads this adapter's
 * package-private callback, lastClickTime and strategies to debounce taps and report them through
 * ItemClickCallback.
 */
package com.lantavel.tytrip.tools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.model.StrategyItem;

import java.util.ArrayList;
import java.util.List;

public class StrategyListAdapter extends BaseAdapter{

	/**
	 * The same instance is returned by getStrategies and handed to the callback, so holders of it
	 * see later setStrategies changes.
	 */
	List<StrategyItem> strategies;
	private LayoutInflater inflater;
	ItemClickCallback callback;
	/**
	 * 0 means no tap has been accepted yet; StrategyClickListener reads and updates it for all
	 * rows.
	 */
	long lastClickTime = 0;
	
	public StrategyListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		strategies = new ArrayList<StrategyItem>();
	}

	public void setStrategies(List<StrategyItem> strategies) {
		this.strategies.clear();
		this.strategies.addAll(strategies);
		this.notifyDataSetChanged();
	}
	
	public List<StrategyItem> getStrategies() {
		return strategies;
	}
	
	public void setOnItemClickCallback(ItemClickCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public int getCount() {
		return strategies.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; items are reached through getStrategies or the list passed to the callback.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		StrategyViewHolder holder = null;
		
		if (null == convertView) {
			holder = new StrategyViewHolder();
			convertView = inflater.inflate(R.layout.item_practical_strategy_new, null);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_ac_practical_strategy_new);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_ac_practical_strategy_new);
			holder.title = (TextView) convertView.findViewById(R.id.tv_ac_practical_strategy_new);
			convertView.setTag(holder);
		} else {
			holder = (StrategyViewHolder)convertView.getTag();
		}
		
		final StrategyItem item = strategies.get(position);
		
		// A recycled view gets the current item's source id as its image URI on every bind.
		ImageLoader.getInstance().displayImage(item.getSourceId(), holder.image, ImageOptions.defaultOptions().build());
		holder.title.setText(item.getHomeUrl());
		
		// The listener keeps the holder so it can measure the image's position and size at tap
		// time.
		holder.container.setOnClickListener(new StrategyClickListener(this, holder, position));
		
		return convertView;
	}
	
	/**
	 * Non-static inner class, referred to as StrategyListAdapter.StrategyViewHolder by the click
	 * listener.
	 */
	class StrategyViewHolder {
		RelativeLayout container;
		ImageView image;
		TextView title;
	}
	
	public interface ItemClickCallback{
		public void  onItemClick(int[] location,int width,int height,List<StrategyItem> tuples, int position);
	} 

}
