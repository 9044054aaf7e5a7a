/*
 * Feeds a list view with expense records plus one trailing "add" row. setData copies the records
 * and appends an empty ExpenseRecord as that row. getView then styles each row by position: the
 * last is grey with the add button shown, the first is blue, and any other is coloured by its note
 * through applyColorStyle. editMode and currentId decide whether a row shows its delete button or
 * its current mark. Each delete button gets an AccountBookClickListener, which reads the
 * package-private actionListener to report the click.
 */
package com.lantavel.tytrip.tools.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.ExpenseRecord;
import com.lantavel.tytrip.util.ItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 记账本列表，末尾附加一个"添加"项
 * 
 */
public class AccountBookAdapter2 extends BaseAdapter {
	
	/**
	 * Holds the copied records followed by the empty record that setData appends, so its size is
	 * always one more than the last input.
	 */
	private List<ExpenseRecord> items = new ArrayList<ExpenseRecord>();
	private LayoutInflater inflater;
	/**
	 * getView calls equals on it, so it must not be null. It is matched against each record's
	 * buildFieldString() to place the current mark.
	 */
	private String currentId = "";
	/**
	 * When true, getView swaps the current mark for the delete button on rows whose remark is not
	 * "0".
	 */
	private boolean editMode;
	/**
	 * Package-private so AccountBookClickListener can read it; while it is null, delete clicks do
	 * nothing.
	 */
	ItemListener<Object> actionListener;
	
	
	/**
	 * Kept as the row view's tag so a recycled row reuses its looked-up views instead of calling
	 * findViewById again.
	 */
	private static class AccountBookHolder{
		
		TextView nameView;
		ImageView leftImage;
		RelativeLayout rightLayout;
		ImageView currentMark;
		ImageView deleteButton;
		ImageView addButton;
		
	}
	
	

	/**
	 * Can return the trailing empty record, since that is part of the list.
	 */
	@Override
	public Object getItem(int position) {
		return getBook(position);
	}
	
	public AccountBookAdapter2(Context context,String currentId) {
		this.inflater = LayoutInflater.from(context);
		this.currentId = currentId;
	}
	
	/**
	 * Appends an empty record after copying, so the last position is always the add row; an empty
	 * input still gives one row.
	 */
	public void setData(List<ExpenseRecord> items){
		this.items.clear();
		this.items.addAll(items);
		this.items.add(new ExpenseRecord());
		// The list re-queries getCount and getView, so the new add row appears at once.
		this.notifyDataSetChanged();
	}
	
	/**
	 * Row visibility is only worked out in getView, so every row is redrawn to apply the new mode.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		this.notifyDataSetChanged();
	}
	public boolean isEditMode() {
		return this.editMode;
	}
	
	/**
	 * Later rows shift down by one; the refresh rebinds them, so their delete listeners get the
	 * new positions.
	 */
	public void removeItem(int position){
		this.items.remove(position);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Includes the add row: three records give a count of 4, and an empty list still gives 1.
		return this.items.size();
	}
	
	public ExpenseRecord getBook(int position){
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change after a removal.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		AccountBookHolder holder = null;
		if(convertView == null){
			holder = new AccountBookHolder();
			// Inflating with a null parent means layout params from the item's root XML are not
			// applied.
			convertView = inflater.inflate(R.layout.item_account_book, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_accountbook_name);
			holder.leftImage = (ImageView) convertView.findViewById(R.id.iv_accountbook_left);
			holder.rightLayout	= (RelativeLayout) convertView.findViewById(R.id.rl_accountbook_right);
			holder.deleteButton = (ImageView)convertView.findViewById(R.id.iv_accountbook_del);
			holder.addButton = (ImageView)convertView.findViewById(R.id.iv_accountbook_add);
			holder.currentMark = (ImageView) convertView.findViewById(R.id.iv_accountbook_current);
			convertView.setTag(holder);
		}else{
			holder = (AccountBookHolder) convertView.getTag();
		}
		
		ExpenseRecord account = getBook(position);
		
		// Also set on the add row, where the name view is then hidden.
		holder.nameView.setText(account.getTitle());
		
		// Tested before position 0, so with no records the only row, at position 0 (count 1, 0 ==
		// 1-1), is drawn as the add row rather than blue.
		if(position == getCount()-1){
			holder.leftImage.setBackgroundResource(R.drawable.accountbook_gray_left);
			holder.rightLayout.setBackgroundResource(R.drawable.accountbook_gray);
			holder.nameView.setVisibility(View.GONE);
			holder.addButton.setVisibility(View.VISIBLE);
		}else if(position==0){
			holder.leftImage.setBackgroundResource(R.drawable.accountbook_blue_left);
			holder.rightLayout.setBackgroundResource(R.drawable.accountbook_blue);
			holder.nameView.setVisibility(View.VISIBLE);
			holder.addButton.setVisibility(View.GONE);
		}else{
			applyColorStyle(holder, account.getNote());
			holder.nameView.setVisibility(View.VISIBLE);
			holder.addButton.setVisibility(View.GONE);
		}
		
		// Rows with remark "0" skip the delete button even in edit mode and fall through to the
		// current-mark check.
		if(editMode && ("0".equals(account.getRemark()))==false){
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.currentMark.setVisibility(View.GONE);
		}else{
			holder.deleteButton.setVisibility(View.GONE);
			if(this.currentId.equals(account.buildFieldString())){
				holder.currentMark.setVisibility(View.VISIBLE);
			}else{
				holder.currentMark.setVisibility(View.GONE);
			}
		}
		// A fresh listener on each bind, so a recycled view reports the position it now shows.
		holder.deleteButton.setOnClickListener(new AccountBookClickListener(this,position));
		return convertView;
	}

	
	/**
	 * Maps note "1" to cyan, "2" to green, "3" to purple and "4" to yellow; null or any other
	 * value gives blue, because equals is called on the literal.
	 */
	private void applyColorStyle(AccountBookHolder holder,String colorType){
		if("1".equals(colorType)){
			holder.leftImage.setBackgroundResource(R.drawable.accountbook_cyan_left);
			holder.rightLayout.setBackgroundResource(R.drawable.accountbook_cyan);
		}else if("2".equals(colorType)){
			holder.leftImage.setBackgroundResource(R.drawable.accountbook_green_left);
			holder.rightLayout.setBackgroundResource(R.drawable.accountbook_green);
		} else if ("3".equals(colorType)) {
			holder.leftImage.setBackgroundResource(R.drawable.accountbook_purple_left);
			holder.rightLayout.setBackgroundResource(R.drawable.accountbook_purple);
		} else if ("4".equals(colorType)) {
			holder.leftImage.setBackgroundResource(R.drawable.accountbook_yellow_left);
			holder.rightLayout.setBackgroundResource(R.drawable.accountbook_yellow);
		} else {
			holder.leftImage.setBackgroundResource(R.drawable.accountbook_blue_left);
			holder.rightLayout.setBackgroundResource(R.drawable.accountbook_blue);
		}
	}
	
	public void setItemListener(ItemListener<Object> actionListener) {
		this.actionListener = actionListener;
	}
	
}
