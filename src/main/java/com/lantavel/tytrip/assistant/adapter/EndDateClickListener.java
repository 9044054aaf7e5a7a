/*
 * Asks the host to pick the end date of the stop at the captured position by sending type 1, then
 * redraws the list whether or not a listener is set.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.view.View;

class EndDateClickListener implements View.OnClickListener {
    final CreateJourneyAdapter adapter;
    final int position;

    EndDateClickListener(CreateJourneyAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.dateListener != null) {
            adapter.dateListener.onDateSet(position, 1);
        }
        adapter.notifyDataSetChanged();
    }
}
