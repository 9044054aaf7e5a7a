/*
 * Click listener for a city row: it sends action 0 with the row's position to the adapter's item
 * listener, but only outside edit mode and when a listener is set.
 */
package com.lantavel.tytrip.adapter;

import android.view.View;

class TypeClickListener implements View.OnClickListener {

    final SetTripAdapter adapter;
    final int position;

    TypeClickListener(SetTripAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        if(!adapter.editing && adapter.itemListener != null) {
            adapter.itemListener.onItemAction(0, position, null, null);
        }
    }
}
