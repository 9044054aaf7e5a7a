/*
 * Animator listener that sets the page's category to the category captured at construction when an
 * animation ends, passing null as the second argument.
 */
package com.lantavel.tytrip.tools.activity;

import android.animation.Animator;

import com.lantavel.tytrip.base.AnimatorListenerBase;
import com.lantavel.tytrip.model.ExpenseCategory;

class ApplyResultOnAnimEnd extends AnimatorListenerBase {
    final AccountingAaActivity activity;
    final ExpenseCategory result;

    ApplyResultOnAnimEnd(AccountingAaActivity activity, ExpenseCategory result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.page.setCategory(result, null);
    }
}
