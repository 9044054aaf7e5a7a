/*
 * Reports a delete-button click to the adapter's item listener with action code 2 and the row
 * position captured when the row was bound.
 */
package com.lantavel.tytrip.tools.adapter;

import android.view.View;

class AccountBookClickListener implements View.OnClickListener{
	
	final AccountBookAdapter2 owner;
	final int position;
	
	AccountBookClickListener(AccountBookAdapter2 owner,int position){
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (owner.actionListener != null) {
			owner.actionListener.onItemAction(Integer.parseInt("2"), position, null, null);
		}
	}
	
}
