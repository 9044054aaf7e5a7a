/*
 * Backs a list of RouteKey trips. Each row shows the code as text, a picture, a checked state, and
 * a delete button only in edit mode. The selection is kept in the item's name, with "1" meaning
 * checked; toggleSelected flips it and rebinds the rows. Each delete button gets a
 * ChildItemClickListener built from the adapter, the row's holder and its position. The callback
 * set through setListener is package-visible.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.model.RouteKey;
import com.lantavel.tytrip.util.ItemListener;

import java.util.ArrayList;
import java.util.List;

public class TripListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * The adapter's own list: setItems copies into it, while getItems and getItemList both return
	 * this same live list.
	 */
	private List<RouteKey> items = new ArrayList<RouteKey>();

	private boolean deleteMode;

	ItemListener<Object> callback;

	public TripListAdapter(Context context) {
		super();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the contents rather than the list object, so references from getItems stay valid.
	 */
	public void setItems(List<RouteKey> items_) {
		items.clear();
		items.addAll(items_);
		notifyDataSetChanged();
	}

	public List<RouteKey> getItems() {
		return items;
	}

	/**
	 * Unboxes first so List.remove(int) deletes by index. Passing the Integer directly would call
	 * remove(Object) and remove nothing.
	 */
	public void removeItem(Integer position) {
		int index = position.intValue();
		items.remove(index);
		notifyDataSetChanged();
	}

	/**
	 * Any name other than "1", null included, becomes "1".
	 */
	public void toggleSelected(int position) {
		RouteKey routeKey = items.get(position);
		if ("1".equals(routeKey.getName())) {
			routeKey.setName("0");
		} else {
			routeKey.setName("1");
		}
		notifyDataSetChanged();
	}

	public void addItem(RouteKey item) {
		items.add(item);
		notifyDataSetChanged();
	}

	/**
	 * Rebinds every row so the delete buttons appear or hide at once.
	 */
	public void setEditMode(boolean enable) {
		deleteMode = enable;
		notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return deleteMode;
	}

	public List<RouteKey> getItemList() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getTripItem(position);
	}

	public RouteKey getTripItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse their stored holder, so findViewById runs only when a row is first
		// inflated.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_triplist_my, null);
			holder.text = (CheckedTextView) convertView
					.findViewById(R.id.ctv_triplist_text);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_citylist_choose);
			holder.deleteButton = convertView.findViewById(R.id.fl_triplist_del);
			holder.picture = (ImageView) convertView
					.findViewById(R.id.iv_triplist_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RouteKey item = getTripItem(position);
		holder.text.setText(item.getCode());
		// An item with an empty destination and origin "1" gets the built-in custom-trip picture;
		// all others load their image from buildFieldString.
		if (TextUtils.isEmpty(item.getDestination())
				&& "1".equals(item.getOrigin())) {
			holder.picture.setImageResource(R.drawable.custom_trip);
		} else {
			ImageLoader.getInstance().displayImage(item.buildFieldString(), holder.picture,
					ImageOptions.tripOptions().build());
		}
		holder.checkBox.setChecked("1".equals(item.getName()));
		holder.text.setChecked("1".equals(item.getName()));

		if (deleteMode) {
			holder.deleteButton.setVisibility(View.VISIBLE);
			// A new listener is attached on every bind, because a recycled row may now show a
			// different position.
			holder.deleteButton.setOnClickListener(new ChildItemClickListener(
					this, holder, position));
		} else {
			holder.deleteButton.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void setListener(ItemListener<Object> callback) {
		this.callback = callback;
	}

	/**
	 * Caches a row's views; the private constructor can still be called by the enclosing adapter.
	 */
	static class ViewHolder {
		CheckedTextView text;
		CheckBox checkBox;
		View deleteButton;
		ImageView picture;

		private ViewHolder() {
		}
	}

}
