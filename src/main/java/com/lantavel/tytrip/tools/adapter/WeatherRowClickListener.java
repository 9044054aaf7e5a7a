/*
 * Turns a tap on a weather row into a WeatherItemClickListener call with the bound position, the
 * root layout's y on screen and its current height. A root at screen y 300 that is 200 pixels tall
 * gives onItemClick(position, 300, 200).
 */
package com.lantavel.tytrip.tools.adapter;

import android.view.View;

class WeatherRowClickListener implements View.OnClickListener {
    final WeatherListAdapter adapter;
    final WeatherListAdapter.WeatherViewHolder holder;
    final int position;

    WeatherRowClickListener(WeatherListAdapter adapter, WeatherListAdapter.WeatherViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.clickListener != null) {
            int[] location = new int[2];
            // getLocationOnScreen fills x at index 0 and y at index 1; only y is passed on.
            holder.rootLayout.getLocationOnScreen(location);
            adapter.clickListener.onItemClick(position, location[1], holder.rootLayout.getHeight());
        }
    }
}
