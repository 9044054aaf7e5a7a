/*
 * On click, passes the id of the holder's deleteButton and the bound position to TripListAdapter's
 * callback, if one is set.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.view.View;

class ChildItemClickListener implements  View.OnClickListener{

	final TripListAdapter adapter;
	final TripListAdapter.ViewHolder holder;
	final int position;

	ChildItemClickListener(TripListAdapter adapter, TripListAdapter.ViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if(adapter.callback != null) {
			adapter.callback.onItemAction(holder.deleteButton.getId(), position, null, null);
		}
	}
}
