/*
 * Reports a delete-button click to the simple adapter's item listener with action code 1 and the
 * row position captured when the row was bound.
 */
package com.lantavel.tytrip.tools.adapter;

import android.view.View;

class AccountBookSimpleClickListener implements View.OnClickListener{
	
	final AccountBookSimpleAdapter owner;
	final int position;
	
	AccountBookSimpleClickListener(AccountBookSimpleAdapter owner,int position){
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (owner.actionListener != null) {
			owner.actionListener.onItemAction(Integer.parseInt("1"), position, null, null);
		}
	}
	
}
