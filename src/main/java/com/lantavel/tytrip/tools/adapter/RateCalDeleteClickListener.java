/*
 * Forwards a tap on a row's delete button to the adapter's ItemListener, passing the button's view
 * id as the action and the row position captured at bind time; with no listener set the tap does
 * nothing.
 */
package com.lantavel.tytrip.tools.adapter;

import android.view.View;

class RateCalDeleteClickListener implements View.OnClickListener {
    private final RateCalAdapter owner;
    private final RateCalAdapter.RateCalHolder hdr;
    private final int position;

    RateCalDeleteClickListener(RateCalAdapter owner, RateCalAdapter.RateCalHolder hdr, int position) {
        this.owner = owner;
        this.hdr = hdr;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onItemAction(hdr.deleteButton.getId(), position, null, null);
        }
    }
}
