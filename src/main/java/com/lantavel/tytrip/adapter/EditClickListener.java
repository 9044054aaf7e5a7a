/*
 * Click listener for a header's edit text: it forwards action 1 with the header's position to the
 * adapter's item listener, when one is set.
 */
package com.lantavel.tytrip.adapter;

import android.view.View;

class EditClickListener implements View.OnClickListener {

    final SetTripAdapter adapter;
    final int position;

    EditClickListener(SetTripAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        if(adapter.itemListener != null) {
            adapter.itemListener.onItemAction(1, position, null, null);
        }
    }
}
