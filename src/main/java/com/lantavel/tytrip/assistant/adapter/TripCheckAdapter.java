/*
 * Shows a list of itineraries as check boxes labelled with each itinerary's date and keeps one
 * selected position. The selection lives in selectedPosition, not in the check boxes: getView
 * checks only that row on each bind, and a tap is handed to the listener through
 * CheckClickListener, so the host decides whether to call setSelectedPosition. Row 0 is always
 * drawn with a blue background and white text, the others with the list background and grey text.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.Itinerary;
import com.lantavel.tytrip.util.ItemListener;

import java.util.ArrayList;
import java.util.List;

public class TripCheckAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int whiteColor;
    private int blueColor;
    private int greyColor;
    private List<Itinerary> items = new ArrayList<Itinerary>();
    /**
     * -1 means no row is selected, so every check box is drawn unchecked.
     */
    private int selectedPosition = -1;
    /**
     * Package-private so CheckClickListener can call it; while null, taps are ignored.
     */
    ItemListener<Object> listener;

    public TripCheckAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        whiteColor = ContextCompat.getColor(context,R.color.white);
        blueColor =  ContextCompat.getColor(context,R.color.blue_dark);
        greyColor =  ContextCompat.getColor(context,R.color.grey_tripplan_text);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Copies the given items into the adapter's own list; an empty list leaves no rows.
     */
    public void setItems(List<Itinerary> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getTripAt(position);
    }

    public Itinerary getTripAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CheckViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new CheckViewHolder();
            convertView = inflater.inflate(R.layout.item_triplist_list, null);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_triplist_list);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CheckViewHolder) convertView.getTag();
        }
        // Colours are set in both branches because a recycled view may have been row 0 before.
        if (position == 0) {
            viewHolder.checkBox.setBackgroundColor(blueColor);
            viewHolder.checkBox.setTextColor(whiteColor);
        } else {
            viewHolder.checkBox.setBackgroundResource(R.drawable.bg_triplist_list);
            viewHolder.checkBox.setTextColor(greyColor);
        }
        // The checked state comes from the stored position, so any toggle the tap made on the box
        // itself is replaced on the next redraw.
        if (selectedPosition == position) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        Itinerary item = getTripAt(position);
        viewHolder.checkBox.setText(item.getDate());

        // A new listener on each bind carries this row's holder and position.
        viewHolder.checkBox.setOnClickListener(new CheckClickListener(this,viewHolder,position));
        return convertView;
    }

    public void setListener(ItemListener<Object> listener) {
        this.listener = listener;
    }

    /**
     * The private constructor means only code inside TripCheckAdapter can create holders.
     */
    static class CheckViewHolder {
        CheckBox checkBox;

        private CheckViewHolder() {}
    }
}
