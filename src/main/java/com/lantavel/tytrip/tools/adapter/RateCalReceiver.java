/*
 * Applies the two broadcasts RateCalAdapter registers for: the rate action replaces the default
 * amount with the CalResult extra, and the input action keeps only the CalInput extra, saved under
 * the currently selected row. Neither branch refreshes the list itself.
 */
package com.lantavel.tytrip.tools.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RateCalReceiver extends BroadcastReceiver {
    private final RateCalAdapter owner;

    RateCalReceiver(RateCalAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (owner.rateAction.equals(action)) {
            owner.defaultResult = intent.getStringExtra("CalResult");
        } else if (owner.rateInputAction.equals(action)) {
            String input = intent.getStringExtra("CalInput");
            owner.inputs.clear();
            owner.inputs.put(owner.selectedPosition, input);
        }
    }
}
