/*
 * Passes an amount string through unchanged unless it is empty or not above 0.01, then returns a
 * fixed label instead; non-numeric text throws.
 */
package com.lantavel.tytrip.util;

import android.text.TextUtils;

public class MinAmountUtils {

    public static String checkMinimumAmount(String minimum_amount) {
        if (TextUtils.isEmpty(minimum_amount)
                || !(0.01 < Float.parseFloat(minimum_amount))) {
            minimum_amount = "小于0.01";
        }
        return minimum_amount;
    }
}
