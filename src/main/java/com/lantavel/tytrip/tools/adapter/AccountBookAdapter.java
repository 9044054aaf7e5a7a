/*
 * Feeds a ListView with ProfileInfo rows drawn in one of three layouts, picked by each item's
 * getLevel: a date summary row, an income row, or a pay row for any other level. setData or clear
 * replaces the adapter's own list and refreshes the list view. getView inflates a layout only when
 * no recycled row is given, keeps its subviews in an AccountBookHolder stored as the row's tag,
 * and then binds the item's text and category icon.
 */
package com.lantavel.tytrip.tools.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.ProfileInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountBookAdapter extends BaseAdapter {
	
	/**
	 * Own copy of the rows; setData copies the caller's list into it, so later changes to that
	 * list show up only after another setData call.
	 */
	private List<ProfileInfo> items;
	
	private LayoutInflater inflater;
	
	public AccountBookAdapter(Context context){
		items = new ArrayList<ProfileInfo>();
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<ProfileInfo> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	public void clear(){
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	public ProfileInfo getItemAt(int position){
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// ListView keeps a separate recycle pool per type, so every value returned by
		// getItemViewType must lie in 0 to 2.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		return getItemAt(position).getLevel();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountBookHolder holder = null;
		// ListView only hands back a recycled row of the same view type, so the holder fields
		// filled for that type are the ones read below.
		if(convertView == null){
			holder = new AccountBookHolder();
			int type = getItemViewType(position);
			if(type == ProfileInfo.STATE_IDLE){//返回日期视图
				convertView = inflater.inflate(R.layout.item_accountbook_date, null);
				holder.dateText = (TextView) convertView.findViewById(R.id.tv_accountbook_date);
				holder.incomeCountText = (TextView) convertView.findViewById(R.id.tv_accountbook_incomecount);
				holder.payCountText = (TextView) convertView.findViewById(R.id.tv_accountbook_paycount);
				holder.divider = (View) convertView.findViewById(R.id.view_accountbook_verline);
			}else if(type == ProfileInfo.STATE_ACTIVE){//返回收入视图
				convertView = inflater.inflate(R.layout.item_accountbook_income, null);
				holder.incomeText = (TextView) convertView.findViewById(R.id.tv_accountbook_income);
				holder.divider = (View) convertView.findViewById(R.id.view_accountbook_verline);
				holder.incomeIcon = (ImageView) convertView.findViewById(R.id.iv_accountbook_income);
			}else{//返回支出视图
				convertView = inflater.inflate(R.layout.item_accountbook_pay, null);
				holder.payIcon = (ImageView) convertView.findViewById(R.id.iv_accountbook_pay);
				holder.payText = (TextView) convertView.findViewById(R.id.tv_accountbook_pay);
				holder.divider = (View) convertView.findViewById(R.id.view_accountbook_verline);
			}
			convertView.setTag(holder);
		}else{
			holder = (AccountBookHolder) convertView.getTag();
		}
		
		ProfileInfo info = getItemAt(position);
		int type = getItemViewType(position);
		if(type == ProfileInfo.STATE_IDLE){//当前是日期视图
			// On a date row the income total from getAddress gets the currency label in front and
			// the pay total from getZip gets it behind, e.g. CNY 120 and 80 CNY.
			holder.dateText.setText(info.buildFieldString());
			holder.incomeCountText.setText("CNY "+info.getAddress());
			holder.payCountText.setText(info.getZip()+" CNY");
		}else{
			if(type == ProfileInfo.STATE_ACTIVE){//当前是收入视图
				holder.incomeText.setText(info.getRemark()+" "+info.getAddress());
				holder.incomeIcon.setBackgroundResource(info.getCategory().getIconRes());
			}else{//当前是支出视图
				holder.payText.setText(info.getZip()+" "+info.getRemark());
				holder.payIcon.setBackgroundResource(info.getCategory().getIconRes());
			}
		}
		// Rows are recycled, so the divider is reset on every bind; only the last row, for example
		// position 4 of 5, hides it.
		if(position == getCount() - 1){
			holder.divider.setVisibility(View.GONE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	private static class AccountBookHolder{
		TextView dateText;
		TextView incomeCountText;
		TextView payCountText;
		TextView incomeText;
		TextView payText;
		ImageView incomeIcon;
		ImageView payIcon;
		View divider;
	}

}
