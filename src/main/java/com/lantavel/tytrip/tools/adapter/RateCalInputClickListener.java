/*
 * Handles a tap on a row's input field by calling selectItem with the position, holder and item
 * captured when the row was bound, which opens the keyboard for that row. Taps are ignored while
 * the adapter is in delete mode.
 */
package com.lantavel.tytrip.tools.adapter;

import android.view.View;

import com.lantavel.tytrip.model.VisaApplication;

class RateCalInputClickListener implements View.OnClickListener {
    private final RateCalAdapter owner;
    private final int position;
    private final RateCalAdapter.RateCalHolder hdr;
    private final VisaApplication visaApplication;

    RateCalInputClickListener(RateCalAdapter owner, int position, RateCalAdapter.RateCalHolder hdr, VisaApplication visaApplication) {
        this.owner = owner;
        this.position = position;
        this.hdr = hdr;
        this.visaApplication = visaApplication;
    }

    @Override
    public void onClick(View v) {
        if (!owner.deleteMode) {
            owner.selectItem(position, hdr, visaApplication);
        }
    }
}
