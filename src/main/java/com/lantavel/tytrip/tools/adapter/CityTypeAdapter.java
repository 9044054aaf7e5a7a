/*
 * Shows a list of Preference types as check boxes in which only one can be enabled at a time.
 * getView draws each box from its type's enabled flag and attaches a TypeClickListener for that
 * row. The listener reads this adapter's package-level fields and calls selectType, which enables
 * only the clicked type and redraws. setListener provides the callback that is told about a newly
 * chosen type.
 */
package com.lantavel.tytrip.tools.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.Preference;

import java.util.ArrayList;
import java.util.List;

public class CityTypeAdapter extends BaseAdapter {

	/**
	 * Package-private so TypeClickListener can read it directly.
	 */
	OnTypeSelectedListener listener;
	
	List<Preference> types;
	
	private LayoutInflater inflater;

	public CityTypeAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.types = new ArrayList<Preference>();
	}
	
	public void setData(List<Preference> types) {
		this.types.clear();
		this.types.addAll(types);
		
		notifyDataSetChanged();
	}
	
	public void setListener(OnTypeSelectedListener listener) {
		this.listener = listener;
	}
	
	public interface OnTypeSelectedListener {
		
		public void onTypeSelected(List<Preference> types,int position);
	}
	
	@Override
	public int getCount() {
		return types.size();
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
		TypeViewHolder holder;
		if (convertView == null) {
			holder = new TypeViewHolder();
			convertView = inflater.inflate(R.layout.item_city_list_type, null);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.cb_item_city_list_type);
			
			convertView.setTag(holder);
		} else {
			holder = (TypeViewHolder)convertView.getTag();
		}
		
		Preference type = types.get(position);
		if (type.isEnabled()) {
			holder.checkBox.setChecked(true);
			holder.checkBox.setTextColor(Color.BLACK);
		} else {
			holder.checkBox.setChecked(false);
			holder.checkBox.setTextColor(Color.parseColor("#797979"));
		}
		holder.checkBox.setText(type.getValue());
		// A new listener is made on every bind, so a recycled view always reports the position it
		// currently shows.
		holder.checkBox.setOnClickListener(new TypeClickListener(this, position));
		
		return convertView;
	}
	
	/**
	 * For types [a,b,c] and position 1, only b ends up enabled. A position outside the list
	 * disables every type. The refresh then redraws all boxes from these flags.
	 */
	void selectType(int position) {
		for (int i=0;i<types.size();i++) {
			if (position == i) {
				types.get(i).setEnabled(true);
			} else {
				types.get(i).setEnabled(false);
			}
		}
		notifyDataSetChanged();
	}
	
	class TypeViewHolder {
		CheckBox checkBox;
	}
}
