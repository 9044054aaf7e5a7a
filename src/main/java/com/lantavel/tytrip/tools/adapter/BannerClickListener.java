/*
 * Click handler for one banner page that passes the adapter's current item list and the page's
 * fixed position to the adapter's listener, doing nothing while no listener is set.
 */
package com.lantavel.tytrip.tools.adapter;

import android.view.View;

class BannerClickListener implements View.OnClickListener{

	final BannerPagerAdapter owner;
	final int position;
	
	BannerClickListener(BannerPagerAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if(null != owner.listener){
			owner.listener.onImageClick(owner.items, position);
		}
	}

}
