/*
 * Reports a tap on a journey row's city text to the adapter's action listener with the row
 * position captured when the row was bound.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.view.View;

class PositionClickListener implements View.OnClickListener {
    final CreateJourneyAdapter adapter;
    final int position;

    PositionClickListener(CreateJourneyAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onItemAction(position);
        }
    }
}
