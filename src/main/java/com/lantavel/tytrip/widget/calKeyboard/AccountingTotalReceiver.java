/*
 * While the bound total text is visible, shows the "TotalResult" extra of each received broadcast,
 * floored by Utils.formatDecimalFloor; while hidden, ignores the broadcast.
 */
package com.lantavel.tytrip.widget.calKeyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lantavel.tytrip.util.Utils;

class AccountingTotalReceiver extends BroadcastReceiver {
    final AccountingTotalEditText totalText;
    AccountingTotalReceiver(AccountingTotalEditText totalText){
        this.totalText=totalText;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(totalText.getVisibility()==View.VISIBLE){
            String result=Utils.formatDecimalFloor(intent.getStringExtra("TotalResult"));
            totalText.setText(result);
        }
    }
}
