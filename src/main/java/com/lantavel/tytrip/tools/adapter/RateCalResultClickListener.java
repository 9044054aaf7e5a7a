/*
 * Handles a tap on a row's computed amount by calling selectItem with the position, holder and
 * item captured at bind time, moving the input to that row. getView also triggers it once through
 * performClick to select the first row.
 */
package com.lantavel.tytrip.tools.adapter;

import android.view.View;

import com.lantavel.tytrip.model.VisaApplication;

class RateCalResultClickListener implements View.OnClickListener {
    private final RateCalAdapter owner;
    private final int position;
    private final RateCalAdapter.RateCalHolder hdr;
    private final VisaApplication visaApplication;

    RateCalResultClickListener(RateCalAdapter owner, int position, RateCalAdapter.RateCalHolder hdr, VisaApplication visaApplication) {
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
