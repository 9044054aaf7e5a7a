/*
 * Writes calculator results into an AccountingMemberEditText. When the field is visible, the
 * "CalResult" extra goes through Utils.formatDecimalFloor and becomes its text, and any value that
 * parses as zero is shown as empty so the hint appears.
 */
package com.lantavel.tytrip.widget.calKeyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lantavel.tytrip.util.Utils;

/**
 * 会员结账
 *
 */
class MemberResultReceiver extends BroadcastReceiver {
    final AccountingMemberEditText target;

    MemberResultReceiver(AccountingMemberEditText target) {
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Hidden or gone fields ignore the broadcast.
        if (target.getVisibility() == View.VISIBLE) {
            String result = intent.getStringExtra(AccountingMemberEditText.CAL_RESULT_KEY);
            result = Utils.formatDecimalFloor(result);
            try {
                double tem = Double.parseDouble(result);
                if (0==tem){
                    result="";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            target.setText(result);
        }
    }
}
