/*
 * Flag click handler for CountryAdapter that passes the adapter's current list and the bound
 * position to its listener, doing nothing while no listener is set.
 */
package com.lantavel.tytrip.tools.adapter;

import android.view.View;

class CountryClickListener implements View.OnClickListener{

	final CountryAdapter owner;
	final int position;
	
	CountryClickListener(CountryAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if(null != owner.listener){
			owner.listener.onCountryClick(owner.items, position);
		}
	}

}
