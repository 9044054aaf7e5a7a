/*
 * A TextView that reads two broadcast action names from string resources when constructed and,
 * while attached to a window, registers a RateCalResultReceiver for both. rateAction is the same
 * action CalKeyboardListener sends rate-mode results on, under CAL_RESULT_KEY. A flag pairs each
 * registration on attach with one unregistration on detach. The view also keeps a rate value with
 * a getter and setter.
 */
package com.lantavel.tytrip.widget.calKeyboard;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.util.AppLogger;
import com.lantavel.tytrip.util.ResourceUtil;

public class RateCalTextView extends TextView {
    AppLogger logger = new AppLogger(RateCalTextView.class);
    public RateCalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);

        // The actions must be loaded before attach, because registration reads them. The one- and
        // two-argument constructors chain here, and the four-argument one loads them itself.
        loadActions(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RateCalTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        loadActions(context);
    }

    public RateCalTextView(Context context) {
        this(context, null);
    }

    public RateCalTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    String            rateAction;
    String            rateInputAction;
    /**
     * Built once with this view and reused across attach cycles.
     */
    private BroadcastReceiver rateReceiver       = new RateCalResultReceiver(this);
    /**
     * CalKeyboardListener puts rate-mode results under this key.
     */
    public final static String        CAL_RESULT_KEY = "CalResult";
    public final static String        CAL_INPUT_KEY  = "CalInput";
    private       boolean             receiverRegistered;

    private void loadActions(Context context) {
        rateAction      = ResourceUtil.getString(context, R.string.action_rate_cal);
        rateInputAction = ResourceUtil.getString(context, R.string.action_ratecal_input);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!receiverRegistered) {
            receiverRegistered = true;
            registerRateReceiver(getContext());
        }
    }

    private void registerRateReceiver(Context context) {
        IntentFilter rateUpdateFilter = new IntentFilter();
        rateUpdateFilter.addAction(rateAction);
        rateUpdateFilter.addAction(rateInputAction);
        context.registerReceiver(rateReceiver, rateUpdateFilter);
    }
    /**
     * Format string for two decimal places.
     */
    private final String rateFormat = "%.2f";
    /**
     * Starts at 1 until setRate is called.
     */
    float rate = 1f;
    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Guarded because unregistering a receiver that is not registered throws.
        if (receiverRegistered) {
            getContext().unregisterReceiver(rateReceiver);
            receiverRegistered = false;
        }

        super.onDetachedFromWindow();
    }
}
