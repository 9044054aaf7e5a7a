/*
 * Passes a tap on a trip time row's arrival field to the adapter's listener with the tapped view's
 * id and the position captured at bind time; does nothing without a listener.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.view.View;

class TripTimeArrivalClickListener implements View.OnClickListener {
    final TripTimeAdapter adapter;
    final int position;

    TripTimeArrivalClickListener(TripTimeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onItemAction(view.getId(), position, null, null);
        }
    }
}
