/*
 * Reports a tap on a day group's edit icon to TripTimeListAdapter's actionListener, passing that
 * icon's id and the group position; taps are dropped while no listener is set.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.view.View;

class TripTimeGroupEditListener implements View.OnClickListener {

	final TripTimeListAdapter adapter;
	final TripTimeListAdapter.TripTimeGroupHolder holder;
	final int position;

	TripTimeGroupEditListener(TripTimeListAdapter adapter, TripTimeListAdapter.TripTimeGroupHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if(adapter.actionListener != null) {
			adapter.actionListener.onItemAction(holder.editImage.getId(), position, null, null);
		}
	}

}
