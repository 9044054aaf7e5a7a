/*
 * On click, passes the delete view's id and the row position to the trip adapter's actionListener;
 * does nothing while no listener is set.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.view.View;

import com.lantavel.tytrip.R;

class TripDeleteClickListener implements View.OnClickListener {

	final AssistantTripAdapter adapter;
	final int position;

	TripDeleteClickListener(AssistantTripAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if(adapter.actionListener != null) {
			adapter.actionListener.onItemAction(R.id.tv_assistantTrip_del, position, null, null);
		}
	}

}
