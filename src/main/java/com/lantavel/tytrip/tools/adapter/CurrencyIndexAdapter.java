/*
 * Lists currencies in lettered sections with a side index and section headers. setData stores the
 * items, moves the section start positions past the header rows, and picks one letter per section.
 * getPositionForSection and getSectionForPosition convert between section indexes and list
 * positions using those stored starts. getSectionView and getHeaderId draw and identify section
 * headers from the letter array. A currency's check box is ticked when the selected list contains
 * it.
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
import com.lantavel.tytrip.model.VisaApplication;
import com.lantavel.tytrip.widget.stickyindexable.IndexableItem;

import java.util.ArrayList;
import java.util.List;

public class CurrencyIndexAdapter extends BaseAdapter implements SectionIndexer, IndexableItem {

	private List<VisaApplication> items;
	
	private ArrayList<VisaApplication> selectedItems;
	
	/**
	 * One letter per section. It is indexed by section number and returned as the index sections.
	 */
	private Character[] letters = new Character[0];
	
	/**
	 * The section start positions with headerCount added, and a leading 0 for the top of the list.
	 */
	private List<Integer> sectionPositions = new ArrayList<Integer>();
	
	private LayoutInflater inflater;

	private int headerCount;
	
	@Override
	public Object getItem(int position) {
		return getCurrency(position);
	}

	public CurrencyIndexAdapter(Context context,int headerCount,ArrayList<VisaApplication> selected) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.items = new ArrayList<VisaApplication>();
		this.headerCount = headerCount;
		this.selectedItems = selected;
	}
	
	/**
	 * 
	 * @param currencies 数据
	 * @param letters 显示的字母
	 * @param sectionPositions 节标题的位置
	 */
	public void setData(List<VisaApplication> currencies,List<Character> letters,List<Integer> sectionPositions) {
		if (currencies != null) {
			this.items.clear();
			this.items.addAll(currencies);
		}
		// With headerCount 1 and starts [0,3,7], the stored list becomes [0,1,4,8]. The leading 0
		// shifts every real section up by one index.
		if (sectionPositions != null) {
			this.sectionPositions.clear();
			for (int i=0;i<sectionPositions.size();i++) {
				this.sectionPositions.add(sectionPositions.get(i)+headerCount);
			}
			this.sectionPositions.add(0, 0);
		}
		if (letters != null) {
			// JsonHandler gives one letter per item; a section shows the letter of its first item.
			Character[] temp = new Character[this.sectionPositions.size() - 1];
			for (int i = 0; i < temp.length; i++) {
				temp[i] = letters.get(Math.min(this.sectionPositions.get(i + 1) - headerCount, letters.size() - 1));
			}
			this.letters = temp;
		}
		notifyDataSetChanged();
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
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {

		CurrencyItemViewHolder holder;
		if (convertView == null) {
			holder = new CurrencyItemViewHolder();

			convertView = inflater.inflate(R.layout.item_currency_list, null);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_currency_name);
			holder.codeView = (TextView)convertView.findViewById(R.id.tv_currency_code);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.cb_currency);
			
			convertView.setTag(holder);
		} else {
			holder = (CurrencyItemViewHolder)convertView.getTag();
		}

		VisaApplication currency = getCurrency(position);
		holder.nameView.setText(currency.getOwner());
		holder.codeView.setText(currency.getIssueDate());
		if (selectedItems != null && selectedItems.contains(currency)) {
			currency.setApproved(true);
		}
		holder.checkBox.setChecked(currency.isApproved());
		
		return convertView;
	}

	@Override
	public View getSectionView(int position, View convertView, ViewGroup parent) {
		SectionViewHolder holder;
		if (convertView == null) {
			holder = new SectionViewHolder();
			convertView = inflater.inflate(R.layout.item_currency_letter, parent, false);
			holder.letterView = (TextView)convertView.findViewById(R.id.tv_currency_letter);
			convertView.setTag(holder);
		} else {
			holder = (SectionViewHolder)convertView.getTag();
		}
		// position is used directly as an index into letters, so it must lie between 0 and
		// letters.length - 1.
		Character letter = letters[position];
		holder.letterView.setText(String.valueOf(letter));
		
		return convertView;
	}

	@Override
	public long getHeaderId(int sectionIndex) {
		// The char value of the letter is the id, so sections with the same letter share an id.
		return letters[sectionIndex];
	}

	/**
	 * 字母列表
	 */
	@Override
	public Object[] getSections() {
		return letters;
	}
	
	/**
	 * 
	 * @param sectionIndex 字母的下标
	 * @return 字母组位置
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		// The index is clamped into the stored range. With [0,1,4,8], index 2 gives 4, index 9
		// gives 8, and -1 gives 0. An empty list gives 0.
		int section,result=0;
		int counts = sectionPositions.size();
		if (counts != 0) {
			if (sectionIndex >= counts) {
				section = counts - 1;
			} else if (sectionIndex < 0) {
				section = 0;
			} else {
				section = sectionIndex;
			}
			result = sectionPositions.get(section);
		}
		return result;
	}

	/**
	 * 给定列表位置，计算字母列表位置
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Finds the first stored start greater than position and returns the index before it. With
		// [0,1,4,8], position 5 gives 2 and position 9 gives 3. A negative position, or an empty
		// list, gives -1.
		int counts = sectionPositions.size(),result = counts - 1;

		for (int i=0;i<counts;i++) {
			if (position < sectionPositions.get(i)) {
				result = i - 1;
				break;
			}
		}

		return result;
	}

	class SectionViewHolder {

		TextView letterView;
	}
	
	private static class CurrencyItemViewHolder {

		TextView nameView;
		
		TextView codeView;
		
		CheckBox checkBox;
	}
}
