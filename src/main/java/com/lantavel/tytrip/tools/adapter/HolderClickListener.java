/*
 * Forwards a click on a VisaCardAdapter row to the adapter's listener, passing the row view's id
 * and the position captured at bind time, with null for the other two arguments. Nothing happens
 * while no listener is set.
 */
package com.lantavel.tytrip.tools.adapter;

import android.view.View;

class HolderClickListener implements View.OnClickListener {
    final VisaCardAdapter adapter;
    final VisaCardAdapter.CardHolder holder;
    final int position;

    HolderClickListener(VisaCardAdapter adapter, VisaCardAdapter.CardHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(adapter.listener != null){
            adapter.listener.onItemAction(holder.itemView.getId(), position, null, null);
        }
    }
}
