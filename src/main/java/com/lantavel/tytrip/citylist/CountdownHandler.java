/*
 * Turns countdown ticks from CountdownRunnable into RegisterFragment view updates: a tick N shows
 * "N s" as active, -1 resets to an inactive "60 s", and nothing happens once the view is null.
 */
package com.lantavel.tytrip.citylist;

import android.os.Handler;
import android.os.Message;


class CountdownHandler extends Handler{
	final RegisterFragment fragment;
	
	CountdownHandler(RegisterFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		if(fragment.view != null){
			if(-1 != msg.what){
				fragment.view.setCountdownState(true, msg.what + " s");
			}else{
				fragment.view.setCountdownState(false, "60 s");
			}
		}
	}
}
