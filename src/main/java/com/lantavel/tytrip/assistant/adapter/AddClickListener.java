/*
 * Forwards a click on a journey row's add control to the adapter's action listener with position
 * -1, a value no row takes, so the receiver can tell it apart from the row clicks
 * PositionClickListener sends.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.view.View;

class AddClickListener implements View.OnClickListener {
    final CreateJourneyAdapter adapter;

    AddClickListener(CreateJourneyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onItemAction(-1);
        }
    }
}
