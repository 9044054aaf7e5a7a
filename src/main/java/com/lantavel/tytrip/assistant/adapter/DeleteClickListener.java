/*
 * Removes the stop at the captured position and redraws; with only two rows, the departure and one
 * destination, it empties that row's city name instead, so this click never shrinks a two-row
 * list.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final CreateJourneyAdapter adapter;
    final int position;

    DeleteClickListener(CreateJourneyAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (2 == adapter.items.size()) {
            adapter.items.get(position).setFirstName("");
        } else {
            adapter.items.remove(position);
        }
        adapter.notifyDataSetChanged();
    }
}
