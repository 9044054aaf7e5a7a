/*
 * Updates a RateCalTextView from calculator broadcasts, using its package-visible action names,
 * rate and logger. Which broadcast counts depends on whether the view is visible.
 */
package com.lantavel.tytrip.widget.calKeyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lantavel.tytrip.util.Utils;

class RateCalResultReceiver extends BroadcastReceiver {
    final RateCalTextView rateText;
    RateCalResultReceiver(RateCalTextView rateText){
        this.rateText=rateText;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // While visible, only the rate action is used. "CalResult" is multiplied by the view's
        // rate to 4 places and formatted as money.
        if(rateText.getVisibility()==View.VISIBLE){
            if(TextUtils.equals(rateText.rateAction,action)){
                String result=intent.getStringExtra("CalResult");
                try {
                    String newResult = Utils.formatMoney(Utils.multiplyDecimal(result, String.valueOf(rateText.rate),4));
                    rateText.setText(newResult);
                } catch (NumberFormatException e) {
                    rateText.logger.error("onReceive",e);
                    rateText.setText("0.00");
                }
            }
        }else{
            // While hidden, only the input action is used, and "CalInput" is formatted as money
            // without the rate.
            if(TextUtils.equals(rateText.rateInputAction,action)){
                String result=intent.getStringExtra("CalInput");
                try {
                    String newResult = Utils.formatMoney(result);
                    rateText.setText(newResult);
                } catch (NumberFormatException e) {
                    rateText.logger.error("onReceive",e);
                    rateText.setText("0.00");
                }
            }
        }
    }
}
