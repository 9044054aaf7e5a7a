/*
 * Animator listener that makes a row's delete icon visible only once the city layout's slide
 * animation has ended; SetTripAdapter attaches it when edit mode begins.
 */
package com.lantavel.tytrip.adapter;

import android.animation.Animator;
import android.view.View;

import com.lantavel.tytrip.base.AnimatorListenerBase;

class DelIconShowListener extends AnimatorListenerBase {

    final SetTripAdapter adapter;
    final SetTripAdapter.ViewHolder holder;

    DelIconShowListener(SetTripAdapter adapter, SetTripAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        holder.deleteIcon.setVisibility(View.VISIBLE);
    }
}
