/*
 * An EditText that shows calculator results. While attached to a window, it registers a
 * MemberResultReceiver for the action named by R.string.action_rate_cal, which CalKeyboardListener
 * uses for rate-mode results, and the receiver writes the formatted value into this field.
 * Registration happens on attach and is undone on detach, and a flag keeps each to at most once
 * per attachment.
 */
package com.lantavel.tytrip.widget.calKeyboard;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lantavel.tytrip.R;
import com.lantavel.tytrip.util.ResourceUtil;

/**
 * 随手记会员结账
 */

public class AccountingMemberEditText extends EditText {
    public AccountingMemberEditText(Context context) {
        this(context, null);
    }

    public AccountingMemberEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountingMemberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AccountingMemberEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * One receiver per view, reused across attach cycles; it holds a reference to this field.
     */
    private BroadcastReceiver resultReceiver = new MemberResultReceiver(this);

    /**
     * Extra name read by the receiver. It equals RateCalTextView.CAL_RESULT_KEY, the key under
     * which the keyboard sends its results.
     */
    public final static String CAL_RESULT_KEY = "CalResult";


    private boolean registered;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!registered) {
            registered = true;
            registerResultReceiver(getContext());
        }
    }

    /**
     * Registers with the view's context, the same context onDetachedFromWindow unregisters from.
     */
    private void registerResultReceiver(Context context) {
        IntentFilter rateUpdateFilter = new IntentFilter(ResourceUtil.getString(context, R.string.action_rate_cal));
        context.registerReceiver(resultReceiver, rateUpdateFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Guarded because unregistering a receiver that is not registered throws.
        if (registered) {
            getContext().unregisterReceiver(resultReceiver);
            registered = false;
        }

        super.onDetachedFromWindow();
    }
}
