package com.lantavel.tytrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.model.CountedLabel;
import com.lantavel.tytrip.model.DualLabel;

import java.util.List;

/**
 * One-line option list for the bottom pop_list popups of the day plan: the traffic tools
 * (DualLabel, shown by their name) and the reminder lead times (CountedLabel, shown by their label).
 * Rows are in list order, so a row position indexes the caller's list directly.
 */
public class OptionAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<?> options;

    public OptionAdapter(Context context, List<?> options) {
        this.inflater = LayoutInflater.from(context);
        this.options = options;
    }

    @Override
    public int getCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pop_list, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_pop_list);
        textView.setText(labelOf(options.get(position)));
        return convertView;
    }

    private static String labelOf(Object option) {
        if (option instanceof DualLabel) {
            return ((DualLabel) option).getSecondary();
        }
        if (option instanceof CountedLabel) {
            return ((CountedLabel) option).getLabel();
        }
        return String.valueOf(option);
    }
}
