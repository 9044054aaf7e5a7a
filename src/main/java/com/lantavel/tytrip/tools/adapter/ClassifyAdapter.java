/*
 * Fills a list or grid with expense categories, showing each one's name and icon. setItems copies
 * in a new list and refreshes the view. getView binds each row through a holder kept in the view
 * tag.
 */
package com.lantavel.tytrip.tools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.ExpenseCategory;

import java.util.ArrayList;
import java.util.List;

public class ClassifyAdapter extends BaseAdapter {

	private List<ExpenseCategory> classifies = new ArrayList<ExpenseCategory>();
	
	private LayoutInflater inflater;

	@Override
	public Object getItem(int position) {
		return getClassify(position);
	}

	public ClassifyAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Copies the entries, so the caller's list is not kept.
	 */
	public void setItems(List<ExpenseCategory> classifies) {
		this.classifies.clear();
		this.classifies.addAll(classifies);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return classifies.size();
	}

	public ExpenseCategory getClassify(int positon) {
		return classifies.get(positon);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ClassifyViewHolder holder;
		if (convertView == null) {
			holder = new ClassifyViewHolder();
			// Passing the parent with attachToRoot false lets the row keep the layout params from
			// its XML without being added to the parent here.
			convertView = inflater.inflate(R.layout.item_classify, parent, false);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_classify_name);
			holder.iconView = (ImageView)convertView.findViewById(R.id.iv_classify_icon);
			convertView.setTag(holder);
		} else {
			holder = (ClassifyViewHolder)convertView.getTag();
		}

		ExpenseCategory classify = getClassify(position);

		holder.nameView.setText(classify.getName());
		// The icon is set as the view's background, not as its image source.
		holder.iconView.setBackgroundResource(classify.getIconRes());

		return convertView;
	}

	private static class ClassifyViewHolder {

		TextView nameView;
		
		ImageView iconView;
		
	}
}
