/*
 * Animator listener that sets the page's category to income, with the label passed alongside it,
 * once an animation ends.
 */
package com.lantavel.tytrip.tools.activity;

import android.animation.Animator;

import com.lantavel.tytrip.base.AnimatorListenerBase;
import com.lantavel.tytrip.model.ExpenseCategory;

class IncomeAnimEndListener extends AnimatorListenerBase {
    final AccountingAaActivity activity;

    IncomeAnimEndListener(AccountingAaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // 根据类型设置账本结果
        activity.page.setCategory(ExpenseCategory.income, "共入账");
    }
}
