/*
 * Click listener for a row's delete icon: it forwards action 2 with the row's position to the
 * adapter's item listener, or does nothing when no listener is set.
 */
package com.lantavel.tytrip.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final SetTripAdapter adapter;
    final int position;

    DeleteClickListener(SetTripAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        if(adapter.itemListener != null) {
            adapter.itemListener.onItemAction(2, position, null, null);
        }
    }
}
