/*
 * Handles a tap anywhere on a row body by calling selectItem with the position, holder and item
 * captured at bind time, so the whole row acts as a trigger for the keyboard. Taps do nothing in
 * delete mode.
 */
package com.lantavel.tytrip.tools.adapter;

import android.view.View;

import com.lantavel.tytrip.model.VisaApplication;

class RateCalRowClickListener implements View.OnClickListener {
    private final RateCalAdapter owner;
    private final int position;
    private final RateCalAdapter.RateCalHolder hdr;
    private final VisaApplication visaApplication;

    RateCalRowClickListener(RateCalAdapter owner, int position, RateCalAdapter.RateCalHolder hdr, VisaApplication visaApplication) {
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
