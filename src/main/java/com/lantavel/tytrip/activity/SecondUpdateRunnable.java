/*
 * Each run advances HomeActivity's clockTime by 1000 ms and broadcasts the new value under the
 * second-update action in the "BeiJingMill" extra.
 */
package com.lantavel.tytrip.activity;

import android.content.Intent;

import com.lantavel.tytrip.R;

class SecondUpdateRunnable implements Runnable {
	
	final HomeActivity activity;
	
	SecondUpdateRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		
		Intent toassistant = new Intent(activity.getResources().getString(R.string.action_second_update));
		
		// The time is incremented before putExtra, so the broadcast carries the advanced value.
		activity.clockTime = activity.clockTime + 1000;	
		
		toassistant.putExtra("BeiJingMill", activity.clockTime);
		
		activity.sendBroadcast(toassistant);
	
	}
	
}
