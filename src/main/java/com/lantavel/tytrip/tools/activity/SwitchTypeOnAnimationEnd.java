/*
 * When the animation it is attached to ends, sets the accounting page's category to the entry
 * given at construction. Null is passed for the label, unlike the income listener, which passes a
 * fixed one.
 */
package com.lantavel.tytrip.tools.activity;

import android.animation.Animator;

import com.lantavel.tytrip.base.AnimatorListenerBase;
import com.lantavel.tytrip.model.ExpenseCategory;

class SwitchTypeOnAnimationEnd extends AnimatorListenerBase {

    final AccountingPersonalActivity activity;
    final ExpenseCategory entry;

    SwitchTypeOnAnimationEnd(AccountingPersonalActivity owner, ExpenseCategory entry) {
        this.activity = owner;
        this.entry = entry;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.page.setCategory(entry, null);
    }
}
