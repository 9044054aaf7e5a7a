/*
 * Delete-button handler for CollectAdapter rows: it passes the adapter's live item list and the
 * bound position to OnDeleteListener, or does nothing if none is set, and leaves the list
 * unchanged.
 */
package com.lantavel.tytrip.mine.adapter;

import android.view.View;

class ListDeleteClickListener implements View.OnClickListener {

    final CollectAdapter adapter;
    final int position;

    ListDeleteClickListener(CollectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position =position;
    }

    @Override
    public void onClick(View v) { if (null != adapter.deleteListener) adapter.deleteListener.onDelete(adapter.items, position); }

}
