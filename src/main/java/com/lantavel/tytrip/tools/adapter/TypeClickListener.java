/*
 * Handles a click on one CityTypeAdapter check box by reading the adapter's types and listener
 * fields and asking it to select that row.
 */
package com.lantavel.tytrip.tools.adapter;

import android.view.View;

class TypeClickListener implements View.OnClickListener {

	final CityTypeAdapter owner;
	final int position;
	
	TypeClickListener(CityTypeAdapter owner,int position) {
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.types.size() > 0 && owner.listener != null) {
			// The callback fires only for a type that was not yet enabled, and it runs before
			// selectType changes any flags.
			if (!owner.types.get(position).isEnabled()) {
				owner.listener.onTypeSelected(owner.types,position);
			}
			owner.selectType(position);
		}
	}
}
