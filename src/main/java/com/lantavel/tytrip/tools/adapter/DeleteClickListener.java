package com.lantavel.tytrip.tools.adapter;

import android.view.View;

/**
 * Reports the delete button's id and the bound position. The callback decides whether to call
 * removeItem.
 */
class DeleteClickListener implements View.OnClickListener {
    final AddMemberAdapter adapter;
    final AddMemberAdapter.AddMemberViewHolder holder;
    final int position;

    DeleteClickListener(AddMemberAdapter adapter, AddMemberAdapter.AddMemberViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when no callback is set.
        if (adapter.deleteCallback != null) {
            adapter.deleteCallback.onItemAction(holder.deleteButton.getId(), position, null, null);
        }
    }
}
