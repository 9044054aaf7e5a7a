/*
 * Lists Tag entries as numbered question and answer rows, reusing rows through a FaqHolder tag.
 * setItems copies the given list into the adapter's own list and refreshes the view; getItem
 * returns null and getItemId returns 0, so only the row views carry the data.
 */
package com.lantavel.tytrip.tools.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class FaqAdapter extends BaseAdapter{

	/**
	 * Adapter-owned list, replaced in full by setItems.
	 */
	private List<Tag> faqs;
	
	private LayoutInflater inflater;
	
	public FaqAdapter(Context context){
		faqs = new ArrayList<Tag>();
		inflater = LayoutInflater.from(context);
	}
	
	public void setItems(List<Tag> faqs){
		this.faqs.clear();
		this.faqs.addAll(faqs);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return faqs.size();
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
		FaqHolder holder = null;
		if(convertView == null){
			holder = new FaqHolder();
			convertView = inflater.inflate(R.layout.item_ac_entry_visa_home_faq, null);
			holder.questionView = (TextView) convertView.findViewById(R.id.tv_item_ac_entry_visa_home_faq_title);
			holder.answerView = (TextView) convertView.findViewById(R.id.tv_item_ac_entry_visa_home_faq_content);
			convertView.setTag(holder);
		}else{
			holder = (FaqHolder) convertView.getTag();
		}
		// Numbering is one-based: position 0 shows Q1: followed by the tag's buildFieldString,
		// while the answer line shows getKey after its prefix.
		holder.questionView.setText("Q"+(position+1)+":"+faqs.get(position).buildFieldString());
		holder.answerView.setText("答:"+faqs.get(position).getKey());
		return convertView;
	}
	
	class FaqHolder{
		TextView questionView;
		TextView answerView;
	}

}
