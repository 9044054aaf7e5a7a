/*
 * Shows the stops of a trip with editable times and reports taps on the time fields to a listener.
 * Each SortOption gives its label as the city text, getValue as the first time and getExtra as the
 * second; getSortType decides whether a row is laid out as the departure or as a numbered
 * destination. Taps go through TripTimeStartClickListener and TripTimeArrivalClickListener, which
 * both send the tapped view's id, so the host tells the two fields apart by id.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.SortOption;
import com.lantavel.tytrip.util.ItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * List of trip stops with their start and leave times. A zero from getSortType() marks the
 * departure stop.
 */
public class TripTimeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Filled by setItems; getItems returns this list itself, so changes made through it show after
     * the next redraw.
     */
    private List<SortOption> items = new ArrayList<SortOption>();
    /**
     * Package-private so the click listeners in this package can call it; while null, taps are
     * ignored.
     */
    ItemListener<Object> listener;

    public TripTimeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the given stops in, so the caller's list stays separate from the adapter's.
     */
    public void setItems(List<SortOption> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<SortOption> getItems() {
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

    public SortOption getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TripTimeViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new TripTimeViewHolder();
            convertView = inflater.inflate(R.layout.item_set_triptime, null);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_settriptime_type);
            viewHolder.cityView = (TextView) convertView.findViewById(R.id.tv_settriptime_city);
            viewHolder.startView = (TextView) convertView.findViewById(R.id.tv_settriptime_start);
            viewHolder.arrivalView = (TextView) convertView.findViewById(R.id.tv_settriptime_arrival);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_settriptime_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TripTimeViewHolder) convertView.getTag();
        }

        SortOption info = getItemAt(position);
        // A departure row hides the second time and the icon; arrivalView still gets a listener
        // below, but a GONE view cannot be tapped.
        if (info.getSortType() == 0) {
            viewHolder.typeView.setText("出发城市");
            viewHolder.arrivalView.setVisibility(View.GONE);
            viewHolder.startView.setText("出发: " + info.getValue());
            viewHolder.iconView.setVisibility(View.GONE);
        } else {
            // Destination numbers come from the row position, so with the departure in row 0 the
            // destinations are numbered from 1.
            viewHolder.typeView.setText("目的地" + position);
            viewHolder.arrivalView.setVisibility(View.VISIBLE);
            viewHolder.startView.setText("到达: " + info.getValue());
            // Only destination rows set this text; a recycled departure row keeps the old text but
            // hides the view.
            viewHolder.arrivalView.setText("离开: " + info.getExtra());
            viewHolder.iconView.setVisibility(View.VISIBLE);
        }
        viewHolder.cityView.setText(info.getLabel());

        // New listeners on each bind carry the current position.
        viewHolder.startView.setOnClickListener(new TripTimeStartClickListener(this, position));
        viewHolder.arrivalView.setOnClickListener(new TripTimeArrivalClickListener(this, position));
        return convertView;
    }

    public void setListener(ItemListener<Object> listener) {
        this.listener = listener;
    }

    /**
     * Views of one row, looked up once at inflate time and kept in the row tag.
     */
    private static class TripTimeViewHolder {
        TextView typeView;
        TextView cityView;
        TextView startView;
        TextView arrivalView;
        ImageView iconView;
    }
}
