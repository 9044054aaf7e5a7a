/*
 * Opens the tapped message through MessageAdapter.openMessage only when the adapter is not in edit
 * mode; in edit mode the tap does nothing.
 */
package com.lantavel.tytrip.mine.adapter;

import android.view.View;

class MessageItemClickListener implements View.OnClickListener {

    final MessageAdapter adapter;
    final int position;

    MessageItemClickListener(MessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position =position;
    }

    @Override
    public void onClick(View v) {
        if(!adapter.editMode) adapter.openMessage(position);
    }
}
