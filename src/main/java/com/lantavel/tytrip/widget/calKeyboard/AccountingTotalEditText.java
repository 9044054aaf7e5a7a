/*
 * An EditText that, while attached to a window, registers an AccountingTotalReceiver for the
 * action named by R.string.action_accounting_membercal. That is the action CalKeyboardListener
 * sends total-mode results on, under TOTAL_RESULT_KEY. The registered flag pairs each registration
 * on attach with one unregistration on detach, and the view's own context is used both times.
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
 * 随手记全部结算
 */

public class AccountingTotalEditText extends EditText {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AccountingTotalEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AccountingTotalEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public AccountingTotalEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountingTotalEditText(Context context) {
        this(context, null);
    }

    /**
     * Built once with this field and reused across every attach cycle.
     */
    private BroadcastReceiver       resultReceiver = new AccountingTotalReceiver(this);
    private boolean                 registered;
    /**
     * Extra name for the total-mode result; CalKeyboardListener.sendTotalResult puts its value
     * under this key.
     */
    public final static String      TOTAL_RESULT_KEY = "TotalResult";

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!registered) {
            registered = true;
            registerResultReceiver(getContext());
        }
    }

    private void registerResultReceiver(Context context) {
        IntentFilter rateUpdateFilter = new IntentFilter(ResourceUtil.getString(context, R.string.action_accounting_membercal));
        context.registerReceiver(resultReceiver, rateUpdateFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Guarded because unregistering a receiver that was never registered throws.
        if (registered) {
            getContext().unregisterReceiver(resultReceiver);
            registered = false;
        }

        super.onDetachedFromWindow();
    }
}
