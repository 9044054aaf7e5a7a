/*
 * Shows a list of FlightTicket entries as checkable rows, split by two header rows that the
 * constructor inserts into the given list. getItemViewType reads each entry's getChildCount: 1
 * inflates the checkbox row, and any other value inflates the header layout. On every bind a row's
 * checked state is recomputed from the selected list and written to the entry with setRefundable,
 * so the checkbox follows the selection rather than an earlier flag.
 */
package com.lantavel.tytrip.tools.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.FlightTicket;
import com.lantavel.tytrip.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CurrencySelectAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private List<FlightTicket> currencies;
	private ArrayList<FlightTicket> selected;
	
	public CurrencySelectAdapter(Context context,List<FlightTicket> currencies,ArrayList<FlightTicket> selected){
		inflater = LayoutInflater.from(context);
		// The list is kept by reference and changed in place: addSectionHeaders makes the caller's
		// list two entries longer, and getCurrencies returns that same list.
		this.currencies = currencies;
		this.selected = selected;
		// When CollectionUtils.isEmpty reports the selection empty, a new list of the adapter's
		// own replaces it, so later additions to the caller's empty list are not seen here.
		if(CollectionUtils.isEmpty(this.selected)){
			this.selected = new ArrayList<FlightTicket>();
		}
		addSectionHeaders();
	}

	// Inserts the two classify header rows: one at the top, one at the end of the list
	private void addSectionHeaders() {
		FlightTicket commonHeader = new FlightTicket();
		commonHeader.setChildCount(0);
		commonHeader.setCarrier("常用语言");
		// Index 0 puts the first header above all entries; the plain add below puts the second
		// header after the last entry.
		currencies.add(0,commonHeader);
		FlightTicket currencyHeader = new FlightTicket();
		currencyHeader.setAdultCount(0);
		currencyHeader.setCarrier("语言列表");
		currencies.add(currencyHeader);
	}
	
	public List<FlightTicket> getCurrencies() {
		return currencies;
	}

	@Override
	public int getCount() {
		return currencies.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	public FlightTicket getItemAt(int position){
		return currencies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two types, so getChildCount must be 0 or 1 for every entry, headers included.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return getItemAt(position).getChildCount();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CurrencyHolder holder = null;
		if(convertView == null){
			holder = new CurrencyHolder();
			if(getItemViewType(position) == 1){
				convertView = inflater.inflate(R.layout.item_currency_list,null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_currency_name);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_currency);
			}else{
				convertView = inflater.inflate(R.layout.item_currency_classify,null);
				holder.typeView = (TextView) convertView.findViewById(R.id.tv_currency_type);
			}
			convertView.setTag(holder);
		}else{
			holder = (CurrencyHolder) convertView.getTag();
		}
		FlightTicket currency = getItemAt(position);
		if(getItemViewType(position) == 1){
			holder.nameView.setText(currency.buildFieldString());
			// contains relies on FlightTicket's equals.
			if(selected != null && selected.contains(currency)){
				currency.setRefundable(true);
			}else{
				currency.setRefundable(false);
			}
			holder.checkBox.setChecked(currency.isRefundable());
		}else{
			holder.typeView.setText(currency.buildFieldString());
		}
		return convertView;
	}
	
	private static class CurrencyHolder{
		TextView nameView;
		CheckBox checkBox;
		TextView typeView;
	}

}
