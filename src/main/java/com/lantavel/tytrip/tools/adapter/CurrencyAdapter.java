/*
 * Lists currencies mixed with group heading rows, using two row layouts chosen by each item's
 * getDays value. Rows of type 1 show name, code and a check box. Any other type shows a heading
 * with the owner text. The selected list passed to the constructor marks which currencies appear
 * checked. The check state is written back into each item as it is bound.
 */
package com.lantavel.tytrip.tools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.VisaApplication;

import java.util.ArrayList;
import java.util.List;

public class CurrencyAdapter extends BaseAdapter {

	private List<VisaApplication> items;
	
	private ArrayList<VisaApplication> selectedItems;
	
	private LayoutInflater inflater;

	@Override
	public Object getItem(int position) {
		return getCurrency(position);
	}

	public CurrencyAdapter(Context context,List<VisaApplication> currencies,ArrayList<VisaApplication> selected) {
		super();
		this.inflater = LayoutInflater.from(context);
		// Both lists are kept by reference, so the caller's later changes to them affect the rows.
		this.items = currencies;
		this.selectedItems = selected;
	}
	
	public List<VisaApplication> getItems() {
		return items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	public VisaApplication getCurrency(int positon) {
		return items.get(positon);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// getViewTypeCount is 2, so ListView needs this to be 0 or 1. Here 1 means a currency row
		// and 0 a heading.
		return getCurrency(position).getDays();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CurrencyViewHolder holder;
		if (convertView == null) {
			holder = new CurrencyViewHolder();
			if (getItemViewType(position) == 1) {
				convertView = inflater.inflate(R.layout.item_currency_list, null);
				holder.nameView = (TextView)convertView.findViewById(R.id.tv_currency_name);
				holder.codeView = (TextView)convertView.findViewById(R.id.tv_currency_code);
				holder.checkBox = (CheckBox)convertView.findViewById(R.id.cb_currency);
			} else {
				convertView = inflater.inflate(R.layout.item_currency_classify, null);
				holder.typeView = (TextView)convertView.findViewById(R.id.tv_currency_type);
			}
			convertView.setTag(holder);
		} else {
			holder = (CurrencyViewHolder)convertView.getTag();
		}

		VisaApplication currency = getCurrency(position);
		if (getItemViewType(position) == 1) {
			holder.nameView.setText(currency.getOwner());
			holder.codeView.setText(currency.getIssueDate());
			// contains relies on VisaApplication equality. A match sets the item approved for
			// good. A non-match leaves any earlier approved flag as it was, so the box shows it.
			if (selectedItems != null && selectedItems.contains(currency)) {
				currency.setApproved(true);
			}
			holder.checkBox.setChecked(currency.isApproved());
		} else {
			holder.typeView.setText(currency.getOwner());
		}
		
		return convertView;
	}

	private static class CurrencyViewHolder {

		TextView typeView;
		
		TextView nameView;
		
		TextView codeView;
		
		CheckBox checkBox;
	}
}
