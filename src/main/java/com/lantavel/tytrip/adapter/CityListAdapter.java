package com.lantavel.tytrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.Contact;
import com.lantavel.tytrip.widget.stickyindexable.IndexableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * All cities of the city picker, in lettered sections under the list's header views, with a tick on
 * the cities already in the user's trip. Section 0 is the header views; section s >= 1 is the
 * letter s - 1 (see IndexableItem).
 */
public class CityListAdapter extends BaseAdapter implements IndexableItem {

    private final LayoutInflater inflater;
    private final int headerCount;
    private final List<String> chosenIds;
    private final List<Contact> items = new ArrayList<Contact>();
    /** One letter per section. */
    private Character[] letters = new Character[0];
    /** ListView position where each section starts: 0 for the header views, then each letter. */
    private final List<Integer> sectionPositions = new ArrayList<Integer>();

    public CityListAdapter(Context context, int headerCount, ArrayList<String> chosenIds) {
        this.inflater = LayoutInflater.from(context);
        this.headerCount = headerCount;
        this.chosenIds = chosenIds != null ? chosenIds : new ArrayList<String>();
    }

    /**
     * @param cities         the cities, grouped by letter
     * @param cityLetters    the letter of each city, parallel to cities
     * @param sectionStarts  the index in cities where each letter's group starts
     */
    public void setData(List<Contact> cities, List<Character> cityLetters, List<Integer> sectionStarts) {
        items.clear();
        sectionPositions.clear();
        if (cities != null) {
            items.addAll(cities);
        }
        List<Character> sectionLetters = new ArrayList<Character>();
        sectionPositions.add(0);
        if (sectionStarts != null) {
            for (Integer start : sectionStarts) {
                sectionPositions.add(start + headerCount);
                boolean known = cityLetters != null && start < cityLetters.size();
                sectionLetters.add(known ? cityLetters.get(start) : Character.valueOf('#'));
            }
        }
        letters = sectionLetters.toArray(new Character[sectionLetters.size()]);
        notifyDataSetChanged();
    }

    public List<Contact> getItems() {
        return items;
    }

    public void clearData() {
        setData(null, null, null);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_list, parent, false);
            holder = new ItemHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_citylist_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_citylist_choose);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        Contact city = items.get(position);
        holder.nameView.setText(city.getPhone());
        if (chosenIds.contains(city.buildFieldString())) {
            city.setVerified(true);
        }
        holder.checkBox.setChecked(city.isVerified());
        return convertView;
    }

    @Override
    public View getSectionView(int position, View convertView, ViewGroup parent) {
        TextView letterView = (TextView) convertView;
        if (letterView == null) {
            // The layout's root is the letter view itself (cb_item_city_list_type).
            letterView = (TextView) inflater.inflate(R.layout.item_city_list_type, parent, false);
        }
        letterView.setText(String.valueOf(letters[position]));
        return letterView;
    }

    @Override
    public long getHeaderId(int position) {
        return letters[position].charValue();
    }

    @Override
    public Object[] getSections() {
        return letters;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionPositions.isEmpty()) {
            return 0;
        }
        int index = Math.max(0, Math.min(sectionIndex, sectionPositions.size() - 1));
        return sectionPositions.get(index);
    }

    /** The last section starting at or before this ListView position. */
    @Override
    public int getSectionForPosition(int position) {
        int count = sectionPositions.size();
        for (int i = 0; i < count; i++) {
            if (position < sectionPositions.get(i)) {
                return i - 1;
            }
        }
        return count - 1;
    }

    private static class ItemHolder {
        TextView nameView;
        CheckBox checkBox;
    }
}
