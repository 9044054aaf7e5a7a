/*
 * Feeds a list view with expense records only, with no extra row. Each row shows a title and
 * sub-title and is coloured by its note, including the first row. In edit mode every row shows its
 * delete button; otherwise a row shows the current mark when its buildFieldString() equals
 * currentId. Delete clicks go through AccountBookSimpleClickListener, which reads the
 * package-private actionListener.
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
 * 记账记录本
 * 
 */
public class AccountBookSimpleAdapter extends BaseAdapter {
	
	/**
	 * Copy of the caller's records; its size is the row count.
	 */
	private List<ExpenseRecord> items = new ArrayList<ExpenseRecord>();
	private LayoutInflater inflater;
	/**
	 * getView calls equals on it, so a null passed to the constructor would throw when rows are
	 * drawn.
	 */
	private String currentId = "";
	private boolean editMode;
	/**
	 * Package-private so AccountBookSimpleClickListener can read it; null makes delete clicks do
	 * nothing.
	 */
	ItemListener<Object> actionListener;
	
	
	/**
	 * Stored as the row's tag so recycled rows skip the findViewById lookups.
	 */
	private static class AccountBookSimpleHolder{
		
		TextView nameView;
		TextView lineView;
		TextView name2View;
		ImageView leftImage;
		RelativeLayout rightLayout;
		ImageView currentMark;
		ImageView deleteButton;
		
	}
	

	@Override
	public Object getItem(int position) {
		return getBook(position);
	}
	
	public AccountBookSimpleAdapter(Context context,String currentId) {
		this.inflater = LayoutInflater.from(context);
		this.currentId = currentId;
	}
	
	/**
	 * Copies the element references into the adapter's own list, so later adds or removes on the
	 * caller's list do not change the rows.
	 */
	public void setData(List<ExpenseRecord> items){
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Visibility is decided in getView, so all rows are redrawn.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		this.notifyDataSetChanged();
	}
	public boolean isEditMode() {
		return this.editMode;
	}
	
	/**
	 * Positions after the removed one move down by one; the refresh rebinds their listeners.
	 */
	public void removeItem(int position){
		this.items.remove(position);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}
	
	public ExpenseRecord getBook(int position){
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		AccountBookSimpleHolder holder = null;
		if(convertView == null){
			holder = new AccountBookSimpleHolder();
			// Uses the same item layout as AccountBookAdapter2 and also reads its line and
			// second-name views.
			convertView = inflater.inflate(R.layout.item_account_book, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_accountbook_name);
			holder.lineView = (TextView) convertView.findViewById(R.id.tv_accountbook_line);
			holder.name2View = (TextView) convertView.findViewById(R.id.tv_accountbook_name2);
			holder.leftImage = (ImageView) convertView.findViewById(R.id.iv_accountbook_left);
			holder.rightLayout	= (RelativeLayout) convertView.findViewById(R.id.rl_accountbook_right);
			holder.deleteButton = (ImageView)convertView.findViewById(R.id.iv_accountbook_del);
			holder.currentMark = (ImageView) convertView.findViewById(R.id.iv_accountbook_current);
			convertView.setTag(holder);
		}else{
			holder = (AccountBookSimpleHolder) convertView.getTag();
		}
		
		
		
		// Forced visible on every bind, whatever state the inflated view starts in.
		holder.lineView.setVisibility(View.VISIBLE);
		holder.name2View.setVisibility(View.VISIBLE);
		
		ExpenseRecord account = getBook(position);
		
		holder.nameView.setText(account.getTitle());
		holder.name2View.setText(account.getSubTitle());
		// Every row is coloured by its note; position 0 gets no fixed colour here.
		applyColorStyle(holder, account.getNote());
		
		// Unlike AccountBookAdapter2, there is no remark check: every row can be deleted in edit
		// mode.
		if(editMode){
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
		// Rebuilt on each bind so a recycled view reports its current position.
		holder.deleteButton.setOnClickListener(new AccountBookSimpleClickListener(this, position));
		return convertView;
	}

	
	/**
	 * Note "1" to "4" give cyan, green, purple and yellow; null or anything else gives blue.
	 */
	private void applyColorStyle(AccountBookSimpleHolder holder,String colorType){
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
