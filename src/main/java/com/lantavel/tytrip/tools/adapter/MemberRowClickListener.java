/*
 * Sends a tap on a member's whole row to AccountingMemberAdapter.selectMember with the position
 * and holder captured when the row was bound. This is the same path MemberMoneyClickListener uses
 * for taps on the amount box.
 */
package com.lantavel.tytrip.tools.adapter;

import android.view.View;

class MemberRowClickListener implements View.OnClickListener {
    final AccountingMemberAdapter adapter;
    final int position;
    final AccountingMemberAdapter.MemberViewHolder holder;

    MemberRowClickListener(AccountingMemberAdapter adapter, int position, AccountingMemberAdapter.MemberViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.selectMember(position, holder);
    }
}
