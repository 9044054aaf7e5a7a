/*
 * Unregisters the adapter's broadcast receiver when the activity reports closing, then nulls the
 * field so a later close does nothing.
 */
package com.lantavel.tytrip.tools.adapter;

import com.lantavel.tytrip.tools.activity.RateCalActivity;

class RateCalCloseCallback implements RateCalActivity.OnCloseCallback {
    private final RateCalAdapter owner;

    RateCalCloseCallback(RateCalAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClose() {
        if (owner.receiver != null) {
            owner.activity.unregisterReceiver(owner.receiver);
            owner.receiver = null;
        }
    }
}
