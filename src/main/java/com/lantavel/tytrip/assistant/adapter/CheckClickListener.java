/*
 * Reports a tap on a trip-list check box to the adapter's listener, passing the check box's view
 * id and the row position captured when the row was bound; nothing happens when no listener is
 * set.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.view.View;

class CheckClickListener implements View.OnClickListener {
    final TripCheckAdapter adapter;
    final TripCheckAdapter.CheckViewHolder holder;
    final int position;

    CheckClickListener(TripCheckAdapter adapter, TripCheckAdapter.CheckViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onItemAction(holder.checkBox.getId(), position, null, null);
        }
    }
}
