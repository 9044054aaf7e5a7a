/*
 * Shows FlightTicket entries as checkable rows with letter sections, for a list that sits below
 * headerOffset header rows. setData replaces the items, shifts the given section starts by
 * headerOffset and puts an extra section at 0, then builds the letters array from those starts.
 * The section index methods, getSectionView and getHeaderId all read those two structures, and
 * each row's checked state is recomputed on every bind from the selected list.
 */
package com.lantavel.tytrip.tools.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.FlightTicket;
import com.lantavel.tytrip.widget.stickyindexable.IndexableItem;

import java.util.ArrayList;
import java.util.List;

public class SectionedCurrencyAdapter extends BaseAdapter implements SectionIndexer,IndexableItem {

	private Character[] letters = new Character[]{};
	private List<Integer> sectionPositions = new ArrayList<Integer>();
	private List<FlightTicket> items;
	private ArrayList<FlightTicket> selected;
	private LayoutInflater inflater;
	private int headerOffset;

	public SectionedCurrencyAdapter(Context context, int headerOffset,ArrayList<FlightTicket> selected){
		inflater = LayoutInflater.from(context);
		items = new ArrayList<FlightTicket>();
		this.headerOffset = headerOffset;
		this.selected = selected;
	}

	public void setData(List<FlightTicket> items, List<Character> letters, List<Integer> sectionPositions) {

		if(null != items){
			this.items.clear();
			this.items.addAll(items);
		}

		if(null != sectionPositions){
			this.sectionPositions.clear();
			// Shift section starts by the header offset; the first section always starts at 0
			for (int i = 0; i < sectionPositions.size(); i++) {
				this.sectionPositions.add(sectionPositions.get(i) + headerOffset);
			}
			// For starts 3 and 7 with headerOffset 1, the loop gives 4 and 8, and this insert
			// makes the list 0, 4, 8.
			this.sectionPositions.add(0, 0);
		}

		if(null != letters){
			// letters is replaced by a new array; the caller's list is not kept.
			// JsonHandler gives one letter per item; a section shows the letter of its first item.
			Character[] charact = new Character[this.sectionPositions.size() - 1];
			for (int i = 0; i < charact.length; i++) {
				// Entry i takes the letter at section start i+1 minus headerOffset, clamped to the
				// last letter; with starts 0, 4, 8, offset 1 and 10 letters, it reads letters 3
				// and 7.
				charact[i] = letters.get(Math.min(this.sectionPositions.get(i + 1) - headerOffset, letters.size() - 1));
			}
			this.letters = charact;
		}

		notifyDataSetChanged();
	}
	
	public List<FlightTicket> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public FlightTicket getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if(convertView == null){
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.item_currency_list,null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_currency_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_currency);
			convertView.setTag(holder);
		}else{
			holder = (ItemHolder) convertView.getTag();
		}
		FlightTicket model = getItemAt(position);
		holder.nameView.setText(model.buildFieldString());
		// contains uses FlightTicket's equals, and the result is written to the entry's refundable
		// flag before the checkbox is set from it.
		if(selected.contains(model)){
			model.setRefundable(true);
		}else{
			model.setRefundable(false);
		}
		holder.checkBox.setChecked(model.isRefundable());
		return convertView;
	}
	
	private static class ItemHolder{
		TextView nameView;
		CheckBox checkBox;
	}

	@Override
	public View getSectionView(int position, View convertView, ViewGroup parent) {
		SectionHolder holder = null;
		if(convertView == null){
			holder = new SectionHolder();
			// Passing parent with attachToRoot false applies the parent's layout params without
			// adding the view to the parent.
			convertView = inflater.inflate(R.layout.item_currency_letter,parent,false);
			holder.letterView = (TextView) convertView.findViewById(R.id.tv_currency_letter);
			convertView.setTag(holder);
		}else{
			holder = (SectionHolder) convertView.getTag();
		}
		Character letter = letters[position];
		holder.letterView.setText(String.valueOf(letter));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The id is the letter's char code, e.g. 65 for A, so indexes holding the same letter
		// share one id.
		return letters[position].charValue();
	}

	@Override
	public Object[] getSections() {
		return letters;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// An empty section list maps every section to position 0; otherwise out-of-range indexes
		// are clamped to the first or last section.
		if(sectionPositions.size() == 0){
			return 0;
		}
		int count = sectionPositions.size();
		if(sectionIndex >= count){
			sectionIndex = count - 1;
		}else if(sectionIndex < 0){
			sectionIndex = 0;
		}
		return sectionPositions.get(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		int count = sectionPositions.size();
		// Linear search for the first start past position, returning the section before it; with
		// starts 0, 4, 8, position 5 gives 1, position 9 gives 2, and a negative position or an
		// empty list gives -1.
		for (int i = 0; i < count; i++) {
			if (position < sectionPositions.get(i))
				return i - 1;
		}
		return count - 1;
	}

	class SectionHolder{
		TextView letterView;
	}

}
