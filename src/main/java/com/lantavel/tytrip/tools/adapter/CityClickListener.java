/*
 * Row click handler for CityAdapter: it does nothing while the adapter's list is empty or no
 * listener is set, and otherwise passes on the list, row position and name mode.
 */
package com.lantavel.tytrip.tools.adapter;

import android.view.View;

class CityClickListener implements View.OnClickListener{

	final CityAdapter owner;
	final int position;

	CityClickListener(CityAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if(owner.cities.size() <= 0){
			return ;
		}
		if(null != owner.listener){
			owner.listener.onCityClick(owner.cities, position,owner.nameMode);
		}
	}

}
