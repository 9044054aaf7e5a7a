/*
 * Deletes a message row at once, with no confirmation. It removes the stored record by numeric
 * message id through TripDao, then drops the row from the adapter's list and refreshes.
 * getMessageId must parse as an int; otherwise parseInt throws before anything is removed.
 */
package com.lantavel.tytrip.mine.adapter;

import android.view.View;

import com.lantavel.tytrip.database.TripDao;

class MessageDeleteClickListener implements View.OnClickListener {

    final MessageAdapter adapter;
    final int position;

    MessageDeleteClickListener(MessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position =position;
    }

    @Override
    public void onClick(View v) {
        TripDao tripDao = new TripDao(adapter.activity);
        tripDao.deleteMessage(Integer.parseInt(adapter.items.get(position).getMessageId()));
        adapter.items.remove(position);
        adapter.notifyDataSetChanged();
    }
}
