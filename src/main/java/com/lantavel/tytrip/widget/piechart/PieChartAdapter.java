/*
 * Base adapter for PieChartView. Subclasses supply each slice's value and colour string, and
 * getView is final and returns null because the chart draws its own slices.
 */
package com.lantavel.tytrip.widget.piechart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class PieChartAdapter extends BaseAdapter {

	public abstract float getItemValue(int position);
	
	public abstract String getItemColor(int position);
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
