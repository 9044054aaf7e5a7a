/*
 * When the animation it is attached to ends, switches the accounting page to the income category
 * with the fixed label passed alongside it.
 */
package com.lantavel.tytrip.tools.activity;

import android.animation.Animator;

import com.lantavel.tytrip.base.AnimatorListenerBase;
import com.lantavel.tytrip.model.ExpenseCategory;

class IncomeOnAnimationEnd extends AnimatorListenerBase {

    final AccountingPersonalActivity activity;

    IncomeOnAnimationEnd(AccountingPersonalActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.page.setCategory(ExpenseCategory.income, "收入");
    }
}
