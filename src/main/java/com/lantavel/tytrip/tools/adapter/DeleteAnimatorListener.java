/*
 * Reveals a member row's delete button once the slide animation that AddMemberAdapter starts for
 * delete mode has ended.
 */
package com.lantavel.tytrip.tools.adapter;

import android.animation.Animator;
import android.view.View;

import com.lantavel.tytrip.base.AnimatorListenerBase;

class DeleteAnimatorListener extends AnimatorListenerBase {
    final AddMemberAdapter adapter;
    final AddMemberAdapter.AddMemberViewHolder holder;

    DeleteAnimatorListener(AddMemberAdapter adapter, AddMemberAdapter.AddMemberViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        holder.deleteButton.setVisibility(View.VISIBLE);
    }
}
