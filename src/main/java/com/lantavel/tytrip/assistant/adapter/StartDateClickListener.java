/*
 * Asks the host to pick the start date for the captured row by sending type 0; unlike the end date
 * listener, it does not redraw the list.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.view.View;

class StartDateClickListener implements View.OnClickListener {
    final CreateJourneyAdapter adapter;
    final int position;

    StartDateClickListener(CreateJourneyAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.dateListener != null) {
            adapter.dateListener.onDateSet(position, 0);

        }
    }
}
