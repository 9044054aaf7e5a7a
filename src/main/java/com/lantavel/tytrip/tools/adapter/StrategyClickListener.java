/*
 * Handles a tap on a strategy row. It debounces taps through the adapter's shared lastClickTime,
 * then passes the image's screen location and size, the adapter's list and the row position to the
 * adapter's callback.
 */
package com.lantavel.tytrip.tools.adapter;

import android.view.View;

class StrategyClickListener implements View.OnClickListener{
	
	final StrategyListAdapter owner;
	final StrategyListAdapter.StrategyViewHolder holder;
	final int position;
	
	StrategyClickListener(StrategyListAdapter owner,StrategyListAdapter.StrategyViewHolder holder,int position){
		this.owner = owner;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		
		long now =System.currentTimeMillis();
		
		// ignore clicks within 400 ms of the previous one
		if (0 != owner.lastClickTime && (now - owner.lastClickTime) <= 400 ) {
			// A skipped tap still resets the time, so taps 300 ms apart stay ignored until a gap
			// over 400 ms; the time is shared by all rows.
			owner.lastClickTime = now;
			
		} else {
			owner.lastClickTime = now;
			int[] location = new int[2];
			holder.image.getLocationOnScreen(location);
			
			if (null != owner.callback) {
				owner.callback.onItemClick(location, holder.image.getWidth(), holder.image.getHeight(), owner.strategies, position);
			}
			
		}
		
		
	}
	
}
