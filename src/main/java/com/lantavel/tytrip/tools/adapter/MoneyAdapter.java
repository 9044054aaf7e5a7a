/*
 * Shows each Credentials entry as a one-line row whose text is its getPassword value. setData
 * copies the given list into the adapter's own list and refreshes the view, getItemAt returns the
 * entry at a position, and getView reuses rows through a MoneyHolder stored as the row tag.
 */
package com.lantavel.tytrip.tools.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.Credentials;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MoneyAdapter extends BaseAdapter{
	
	/**
	 * Adapter-owned copy; changes to the list given to setData appear only after the next setData
	 * call.
	 */
	private List<Credentials> currencies;
	
	private LayoutInflater inflater;
	
	public MoneyAdapter(Context context){
		currencies = new ArrayList<Credentials>();
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(List<Credentials> currencies){
		this.currencies.clear();
		this.currencies.addAll(currencies);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return currencies.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	public Credentials getItemAt(int position){
		return currencies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoneyHolder holder = null;
		// A layout is inflated only for a new row; recycled rows keep their holder, so only the
		// text is set again.
		if(convertView == null){
			holder = new MoneyHolder();
			convertView = inflater.inflate(R.layout.item_money_from, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_moneyfrom_text);
			convertView.setTag(holder);
		}else{
			holder = (MoneyHolder) convertView.getTag();
		}
		Credentials currency = getItemAt(position);
		holder.nameView.setText(currency.getPassword());
		return convertView;
	}
	
	private static class MoneyHolder{
		TextView nameView;
	}

}
