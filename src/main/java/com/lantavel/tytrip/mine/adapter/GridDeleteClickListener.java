/*
 * Delete-button handler for MyCollectAdapter rows: once setEditMode has given the adapter an
 * activity, it asks that activity to confirm deletion of the bound position, passing the item's
 * getOwner value.
 */
package com.lantavel.tytrip.mine.adapter;

import android.view.View;

class GridDeleteClickListener implements View.OnClickListener {

    final MyCollectAdapter adapter;
    final int position;

    GridDeleteClickListener(MyCollectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position =position;
    }

    @Override
    public void onClick(View v) {
        if(null != adapter.activity)  adapter.activity.confirmDelete(position, adapter.items.get(position).getOwner());
    }
}
